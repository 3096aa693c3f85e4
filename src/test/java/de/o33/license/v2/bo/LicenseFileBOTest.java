package de.o33.license.v2.bo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.o33.license.v2.Example;
import de.o33.license.v2.RecordingLog;
import de.o33.license.v2.exception.ErrorParsingLicenseException;
import de.o33.license.v2.util.DateTimeUtil;
import de.starface.core.component.utils.MailComponent;
import de.starface.license.manager.LicenseComponent;
import de.starface.license.manager.jpa.v3.License;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.functions.net.Email;
import de.vertico.starface.persistence.connector.PersonAndAccountHandler;

import java.io.File;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LicenseFileBOTest {
    private final RecordingLog log = new RecordingLog();
    private IRuntimeEnvironment context;
    private List<Email> outbox;

    @BeforeEach
    void host() {
        context = Example.host(new File("."), log);
        // This is the outbox of the MailComponent registered now. A component registered later is
        // not watched.
        outbox = context.provider().fetch(MailComponent.class).getOutbox();
    }

    @AfterEach
    void forgetWarning() throws Exception {
        // Removing the node stops a warning recorded in one test from blocking or triggering mails
        // in the next.
        Preferences.userNodeForPackage(PersistenceBO.class).node("callcenter-1").removeNode();
    }

    private static String validUntil(int days) {
        // The extra hour keeps the count just above the given days, so the day count still comes
        // out as given while the test runs. The offset form suits ZonedDateTime.parse.
        return ZonedDateTime.now().plusDays(days).plusHours(1).toOffsetDateTime().toString();
    }

    /** Checks a license that fits the example host, but for the given "key=value" lines ("key" alone drops it). */
    private LicenseFileBO checkFor(Integer groupId, String productNumberVarName, String... changes) throws Throwable {
        // The Java literal gives 6\\.7\\..* in the text. Properties.load unescapes it to the regex
        // 6\.7\..*, which matches 6.7.1.2. 25 users is above the host's 3 accounts.
        Map<String, String> license = new LinkedHashMap<>(Map.of("productNumber", "OB-12345",
                "validUntil", validUntil(100), "allowedStarfaceVersion", "6\\\\.7\\\\..*",
                "serverLicenseKey", "ABCD-EFGH-IJKL-MNOP", "maxAllowedUser", "25"));
        for (String change : changes) {
            // The limit of 2 keeps any further "=" inside the value.
            String[] keyValue = change.split("=", 2);
            if (keyValue.length == 1) {
                license.remove(keyValue[0]);
            } else {
                license.put(keyValue[0], keyValue[1]);
            }
        }
        String text = license.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
                .collect(Collectors.joining("\n"));
        // Uses the constructor without a signature check. The path is never read.
        return new LicenseFileBO(context, text, "/license.lic", groupId, productNumberVarName,
                DateTimeUtil.getInstance());
    }

    private LicenseFileBO check(String... changes) throws Throwable {
        return checkFor(null, "PRODUCT_NUMBER", changes);
    }

    private void assertInvalid(LicenseFileBO licenseFileBO, String error) {
        assertFalse(licenseFileBO.isValid());
        // The log is cleared so only this check's causes are searched.
        log.lines.clear();
        licenseFileBO.printInvalidCauses();
        assertTrue(log.contains(error), log.lines::toString);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 500 × 20 ms = 10 s, because mail arrives asynchronously.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void conditions() throws Throwable {
        assertTrue(check().isValid());
        // An empty variable name takes the other product-number path. The key passes even though
        // its case and dashes differ from the host's key.
        assertTrue(checkFor(null, "", "serverLicenseKey=abcdefgh-ijklmnop").isValid());
        // A group of 2 fits max 2, although the host has 3 accounts in all.
        assertTrue(checkFor(Example.GROUP_ID, "PRODUCT_NUMBER", "maxAllowedUser=2").isValid());

        assertInvalid(check("validUntil=" + validUntil(-1)), "This license exceeds its expiration date.");
        assertInvalid(check("productNumber=OB-99999"), "This license is not issued for this module.");
        assertInvalid(checkFor(null, " ", "productNumber=OB-99999"), "This license is not issued for this module.");
        assertInvalid(check("serverLicenseKey=ABCD-EFGH-IJKL-MNOQ"), "not registered for this STARFACE Server License");
        assertInvalid(check("maxAllowedUser=2"), "only valid for max. 2 user account(s). You currently have 3");
        assertInvalid(checkFor(Example.GROUP_ID, "PRODUCT_NUMBER", "maxAllowedUser=1"),
                "group of max. 1 user account(s). You currently have 2 account(s) assigned to group Support");
        // Without a server license the key check fails. The host's license is put back afterwards
        // for the rest of this test.
        context.provider().register(LicenseComponent.class, new LicenseComponent(null));
        assertInvalid(check(), "not registered for this STARFACE Server License");
        context.provider().register(LicenseComponent.class, new LicenseComponent(new License("ABCD-EFGH-IJKL-MNOP")));

        LicenseFileBO otherVersion = check("allowedStarfaceVersion=7\\\\..*");
        // The message shows the regex after unescaping: 7\..*.
        assertInvalid(otherVersion, "This license is only valid for STARFACE versions 7\\..*.");
        assertTrue(otherVersion.isOnlyInvalidVersion());
        // A second failing condition means the version is no longer the only cause.
        assertFalse(check("allowedStarfaceVersion=7\\\\..*", "productNumber=OB-99999").isOnlyInvalidVersion());
        assertFalse(check("productNumber=OB-99999").isOnlyInvalidVersion());
    }

    @Test
    void unreadableLicenseText() {
        // These reach the parser through a missing key, an unparsable date and a non-numeric
        // count.
        assertThrows(ErrorParsingLicenseException.class, () -> check("serverLicenseKey"));
        assertThrows(ErrorParsingLicenseException.class, () -> check("validUntil=next year"));
        assertThrows(ErrorParsingLicenseException.class, () -> check("maxAllowedUser=many"));
    }

    @Test
    void expirationWarningThenAllClearMail() throws Throwable {
        // 5 days lies inside the 8-day warning window.
        String validUntil = validUntil(5);
        assertTrue(check("validUntil=" + validUntil).isValid());
        await(() -> outbox.size() == 1);
        Email warning = outbox.get(0);
        assertEquals("admin@pbx.example;it@pbx.example", warning.to);
        assertEquals("Callcenter: Ihre Produktlizenz l\u00e4uft in 5 Tagen aus", warning.subject);
        String date = DateTimeFormatter.ofPattern("dd.MM.yyyy").format(ZonedDateTime.parse(validUntil));
        assertTrue(warning.text.contains("bis zum " + date) && warning.text.contains("\"Callcenter\"")
                && warning.text.endsWith("Ihr Team von o33"), warning.text);
        PersistenceBO persistenceBO = new PersistenceBO(context);
        assertNotNull(persistenceBO.getWarningMailBeenSend());

        // The same date again sends nothing, because the warning is recorded. The 100-day default
        // then sends the all-clear and clears the record.
        check("validUntil=" + validUntil);
        check();
        await(() -> outbox.size() == 2);
        assertEquals("Callcenter: Ihre Produktlizenz konnte wieder best\u00e4tigt werden", outbox.get(1).subject);
        assertNull(persistenceBO.getWarningMailBeenSend());
        // Waits so that any extra mail would have time to show up.
        Thread.sleep(200);
        assertEquals(2, outbox.size());
    }

    @Test
    void mailWithoutAdminAddressFails() throws Throwable {
        // With no admin addresses the mail fails and is logged. The license is still valid and the
        // outbox stays empty.
        context.provider().register(PersonAndAccountHandler.class,
                new PersonAndAccountHandler(List.of(), List.of("anna", "ben", "carl")));
        assertTrue(check("validUntil=" + validUntil(5)).isValid());
        await(() -> log.contains("could not been send"));
        assertTrue(outbox.isEmpty());
    }
}
