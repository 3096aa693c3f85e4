package de.o33.license.v2.bo.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.o33.license.v2.Example;
import de.o33.license.v2.RecordingLog;
import de.o33.license.v2.dto.LicenseDTO;
import de.o33.license.v2.exception.AutoUpdateFailedException;
import de.o33.license.v2.exception.FetchLicenseException;
import de.o33.license.v2.exception.ReplaceLicenseException;
import de.o33.webhook.LicenseWebhook;
import de.vertico.starface.StarfaceReleaseInfo;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class UpdateLicenseBOTest {
    @TempDir
    Path dir;
    private IRuntimeEnvironment context;

    @BeforeEach
    void host() {
        // Each test gets a fresh host whose resource directory is the temporary folder.
        context = Example.host(dir.toFile(), new RecordingLog());
    }

    private UpdateLicenseBO update(String productNumber, String webhookUrl) {
        // Only product number, server key and path are set. Nothing else in the DTO is filled.
        LicenseDTO license = LicenseDTO.builder().withProductNumber(productNumber)
                .withServerLicenseKey("ABCD-EFGH-IJKL-MNOP").withAbsolutePath(dir.resolve("license.lic").toString())
                .createLicenseDTO();
        return new UpdateLicenseBO(context, license, webhookUrl);
    }

    @Test
    void webhookRefusalIsAutoUpdateFailed() throws Exception {
        // Serves the same path that Example passes to Determine2.
        LicenseWebhook webhook = new LicenseWebhook("/hooks/create-muv-license-webhook");
        try {
            String message = assertThrows(AutoUpdateFailedException.class,
                    () -> update("OB-12345", webhook.getUrl()).execute()).getMessage();
            // o, l and v carry the product number, the server license key and the STARFACE version
            // set by the host.
            assertEquals(Map.of("o", "OB-12345", "l", "ABCD-EFGH-IJKL-MNOP", "v", "6.7.1.2"), webhook.getLastQuery());
            // A non-blank product number gets status 3. Each refusal carries a fresh 36-character
            // uuid.
            assertTrue(message.matches("No contract for SF server license found\\. \\([-0-9a-f]{36}\\)"), message);

            // An empty product number gets status 2 and a different message.
            message = assertThrows(AutoUpdateFailedException.class, () -> update("", webhook.getUrl()).execute())
                    .getMessage();
            assertTrue(message.matches("OB number not recognized\\. \\([-0-9a-f]{36}\\)"), message);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            webhook.stop();
        }
    }

    @Test
    void noServerListeningIsFetchLicenseException() throws Exception {
        int port;
        // The port is bound and released at once, so nothing is listening on it. The connection is
        // then refused, which surfaces as a FetchLicenseException.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertThrows(FetchLicenseException.class, () -> update("OB-12345", "http://127.0.0.1:" + port + "/hooks").execute());
    }

    /** Below STARFACE 6.4.3 the file is written through sudo and bash, from 6.4.3 on through execute-as-root.sh. */
    @ParameterizedTest
    @ValueSource(strings = {"6.4.2.12", "6.4.3.0"})
    void replaceLicenseOverwritesTheFile(String starfaceVersion) throws Throwable {
        // Only this test sees the version, because each host call resets it.
        StarfaceReleaseInfo.setVersion(starfaceVersion);
        new File("/var/starface/module/modules/repo").mkdirs();
        Path license = Files.writeString(dir.resolve("license.lic"), "old license");
        FileOperationsBO fileOperationsBO = new FileOperationsBO(context);

        // The newline and single quotes must reach the file unchanged on both versions. The file
        // gains a trailing newline.
        fileOperationsBO.replaceLicense(license.toString(), "new license\nof O'Brien's");
        assertEquals("new license\nof O'Brien's\n", Files.readString(license));
        // A target that does not exist is not created. The call fails instead.
        assertThrows(ReplaceLicenseException.class,
                () -> fileOperationsBO.replaceLicense(dir.resolve("missing.lic").toString(), "new license"));
    }
}
