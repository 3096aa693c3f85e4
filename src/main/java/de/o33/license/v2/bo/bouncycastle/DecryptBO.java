/*
 * Reads a signed PGP license file and keeps its literal text only when the signature checks out
 * against the embedded public key. The constructor does all the work. It unwraps the outer
 * compressed packet. From one shared object factory it then pulls the one-pass signature header,
 * the literal data and the trailing signature list, in that fixed order, because each nextObject
 * call moves the same packet stream forward. The key is looked up by the key ID in the one-pass
 * header, so getSignature must run before getPublicKey. Callers read the result afterwards through
 * getDecryptedMessageFromFile.
 */
package de.o33.license.v2.bo.bouncycastle;

import de.o33.license.v2.exception.ErrorReadingLicenseException;
import de.o33.license.v2.exception.FileIsNotPGPException;
import de.o33.license.v2.exception.InvalidPublicKeyException;
import de.o33.license.v2.exception.TamperedLicenseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Security;

import org.local.bouncycastle.jce.provider.BouncyCastleProvider;
import org.local.bouncycastle.openpgp.PGPCompressedData;
import org.local.bouncycastle.openpgp.PGPException;
import org.local.bouncycastle.openpgp.PGPLiteralData;
import org.local.bouncycastle.openpgp.PGPOnePassSignature;
import org.local.bouncycastle.openpgp.PGPOnePassSignatureList;
import org.local.bouncycastle.openpgp.PGPPublicKey;
import org.local.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.local.bouncycastle.openpgp.PGPSignatureList;
import org.local.bouncycastle.openpgp.PGPUtil;
import org.local.bouncycastle.openpgp.jcajce.JcaPGPObjectFactory;
import org.local.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.local.bouncycastle.openpgp.operator.jcajce.JcaPGPContentVerifierBuilderProvider;

public class DecryptBO {

    /**
     * Reads the decompressed packet stream and is shared by getSignature, getLiteralStream and the
     * final signature-list read, so each read takes the next packet.
     */
    private final JcaPGPObjectFactory jcaFactory;
    private final PGPOnePassSignature signature;
    private final InputStream encInputStream;
    private final PGPPublicKey publicKey;

    /**
     * Holds the verified text. It stays null when verify returns false, so callers of
     * getDecryptedMessageFromFile must handle null.
     */
    private String message;

    public DecryptBO(final String pathToEncryptedFile)
            throws ErrorReadingLicenseException, TamperedLicenseException, FileIsNotPGPException,
            InvalidPublicKeyException {

        // Registers the provider named "BC" that the content verifier builder selects below.
        Security.addProvider(new BouncyCastleProvider());

        try (FileInputStream fileInputStream = new FileInputStream(pathToEncryptedFile)) {
            jcaFactory = createFactory(fileInputStream);

            this.signature = this.getSignature();
            this.encInputStream = this.getLiteralStream();
            this.publicKey = this.getPublicKey();

            try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                int ch;
                // The verifier must be given the key before any update call. Each byte of the
                // literal data is both hashed and copied to the buffer, so the hash covers exactly
                // the text that is kept.
                this.signature.init(new JcaPGPContentVerifierBuilderProvider().setProvider("BC"), this.publicKey);
                while ((ch = this.encInputStream.read()) >= 0) {
                    signature.update((byte) ch);
                    out.write(ch);
                }

                // The signature list comes after the literal data, so it can only be read once the
                // literal stream is drained. Only its first signature is checked against the hash
                // built from the one-pass header.
                final PGPSignatureList verifySignature = (PGPSignatureList) jcaFactory.nextObject();
                if (signature.verify(verifySignature.get(0))) {
                    // Decodes the bytes with the platform default charset.
                    this.message = new String(out.toByteArray());
                }
            }

        } catch (IOException e) {
            // I/O failures, including a missing file, become ErrorReadingLicenseException. PGP
            // errors from key parsing, verifier setup or verification become
            // TamperedLicenseException.
            throw new ErrorReadingLicenseException();
        } catch (PGPException e) {
            throw new TamperedLicenseException();
        }
    }

    private JcaPGPObjectFactory createFactory(final FileInputStream fileInputStream)
            throws IOException, FileIsNotPGPException, PGPException {
        final PGPCompressedData compressedData = getCompressedData(fileInputStream);

        // All later packets are read from the decompressed content, not from the raw file.
        return new JcaPGPObjectFactory(compressedData.getDataStream());
    }

    private PGPOnePassSignature getSignature() throws IOException {
        final PGPOnePassSignatureList onePassSignatures = (PGPOnePassSignatureList) jcaFactory.nextObject();
        return onePassSignatures.get(0);
    }

    private InputStream getLiteralStream() throws IOException {
        final PGPLiteralData data = (PGPLiteralData) jcaFactory.nextObject();
        return data.getInputStream();
    }

    private PGPPublicKey getPublicKey()
            throws IOException, PGPException, InvalidPublicKeyException {
        // Parses the armored text from PublicKeyBlock. getDecoderStream detects the ASCII armor
        // and yields the binary key ring.
        final InputStream keyIn = new ByteArrayInputStream(PublicKeyBlock.publicKeyBlock().getBytes());
        final PGPPublicKeyRingCollection pgpRing = new PGPPublicKeyRingCollection(
                PGPUtil.getDecoderStream(keyIn),
                new JcaKeyFingerprintCalculator()
        );
        // Picks the key whose ID matches the one named in the one-pass header. A file signed with
        // any key not in the ring ends in InvalidPublicKeyException.
        PGPPublicKey key = pgpRing.getPublicKey(signature.getKeyID());
        if(key == null) {
            throw new InvalidPublicKeyException();
        }

        return key;
    }

    private PGPCompressedData getCompressedData(final FileInputStream fileInputStream)
            throws IOException, FileIsNotPGPException {
        final InputStream inputStream = PGPUtil.getDecoderStream(fileInputStream);
        final JcaPGPObjectFactory pgpObjectFactory = new JcaPGPObjectFactory(inputStream);
        final PGPCompressedData compressedData = (PGPCompressedData) pgpObjectFactory.nextObject();
        // nextObject returns null when no packet can be read, and that case is reported as the
        // file not being PGP data.
        if (compressedData == null) {
            throw new FileIsNotPGPException();
        }
        return compressedData;
    }

    public String getDecryptedMessageFromFile() {
        return this.message;
    }
}
