package de.o33.license.v2.module;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.o33.license.v2.Example;
import de.o33.license.v2.RecordingLog;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.local.bouncycastle.bcpg.BCPGOutputStream;
import org.local.bouncycastle.bcpg.CompressionAlgorithmTags;
import org.local.bouncycastle.bcpg.HashAlgorithmTags;
import org.local.bouncycastle.openpgp.PGPCompressedDataGenerator;
import org.local.bouncycastle.openpgp.PGPKeyPair;
import org.local.bouncycastle.openpgp.PGPLiteralData;
import org.local.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.local.bouncycastle.openpgp.PGPPublicKey;
import org.local.bouncycastle.openpgp.PGPSignature;
import org.local.bouncycastle.openpgp.PGPSignatureGenerator;
import org.local.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.local.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair;

class Determine2Test {
    @TempDir
    Path dir;

    /**
     * Every refusal gives success false, disables the module instance and logs its cause.
     */
    private void assertRefused(String license, String cause) {
        RecordingLog log = new RecordingLog();
        // A fresh host per call, so the disabled flag and the log start clean.
        IRuntimeEnvironment context = Example.host(dir.toFile(), log);
        Determine2 determine2 = Example.determine2(license);
        determine2.execute(context);
        assertFalse(determine2.success);
        assertTrue(context.getInvocationInfo().getModuleInstance().getDisabled());
        assertTrue(log.contains(cause), log.lines::toString);
    }

    @Test
    void refusesMissingLicense() {
        // No file is written, so the license is missing.
        assertRefused("license.lic", "Missing license.");
    }

    @Test
    void refusesFileThatIsNotPGP() throws Exception {
        // Plain properties text without PGP packets.
        Files.writeString(dir.resolve("license.lic"), "productNumber=OB-12345\n");
        assertRefused("license.lic", "Not a license file.");
    }

    @Test
    void refusesLicenseSignedByAnotherKey() throws Exception {
        // The file is correctly signed, but by a freshly made key the module does not know, so it
        // counts as tampered.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        PGPKeyPair keyPair = new JcaPGPKeyPair(PGPPublicKey.RSA_GENERAL, generator.generateKeyPair(), new Date());
        PGPSignatureGenerator signer = new PGPSignatureGenerator(
                new JcaPGPContentSignerBuilder(PGPPublicKey.RSA_GENERAL, HashAlgorithmTags.SHA256), keyPair.getPublicKey());
        signer.init(PGPSignature.BINARY_DOCUMENT, keyPair.getPrivateKey());
        byte[] text = "productNumber=OB-12345\n".getBytes(StandardCharsets.UTF_8);

        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // Packet order inside the compressed container: one-pass signature, literal data, then the
        // signature.
        PGPCompressedDataGenerator compressor = new PGPCompressedDataGenerator(CompressionAlgorithmTags.ZIP);
        BCPGOutputStream out = new BCPGOutputStream(compressor.open(file));
        // false marks the one-pass signature as not nested.
        signer.generateOnePassVersion(false).encode(out);
        try (OutputStream literal = new PGPLiteralDataGenerator()
                .open(out, PGPLiteralData.BINARY, "license", text.length, new Date())) {
            literal.write(text);
        }
        // The signature covers exactly the bytes written as literal data.
        signer.update(text);
        signer.generate().encode(out);
        // toByteArray holds the complete message only after the compressor is closed.
        compressor.close();
        Files.write(dir.resolve("license.lic"), file.toByteArray());

        assertRefused("license.lic", "PGP key tampered.");
    }
}
