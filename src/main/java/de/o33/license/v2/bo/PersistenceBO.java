package de.o33.license.v2.bo;

import de.o33.license.v2.exception.LicensePersistenceException;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;

import java.time.ZonedDateTime;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Keeps what the license check has to remember per module instance, in a preferences node of this package.
 */
public class PersistenceBO {
    private static final String WARNING_MAIL_BEEN_SEND = "warningMailBeenSend";

    private final Preferences preferences;

    public PersistenceBO(IRuntimeEnvironment context) {
        // There is one node per module instance id, so each instance keeps its own warning record.
        // The node lives in the user preferences of the JVM's user.
        this.preferences = Preferences.userNodeForPackage(PersistenceBO.class)
                .node(context.getInvocationInfo().getModuleInstance().getId());
    }

    /**
     * @return when the expiration warning was sent, or null if none is recorded.
     */
    public ZonedDateTime getWarningMailBeenSend() {
        String value = preferences.get(WARNING_MAIL_BEEN_SEND, null);
        // The value is read back in the same ISO form that toString wrote.
        return value == null ? null : ZonedDateTime.parse(value);
    }

    /**
     * Records when the expiration warning was sent; null clears the record.
     * @throws LicensePersistenceException if the record could not be stored.
     */
    public void setWarningMailBeenSend(ZonedDateTime warningMailBeenSend) throws LicensePersistenceException {
        if (warningMailBeenSend == null) {
            // Removing a key that is absent changes nothing.
            preferences.remove(WARNING_MAIL_BEEN_SEND);
        } else {
            preferences.put(WARNING_MAIL_BEEN_SEND, warningMailBeenSend.toString());
        }
        try {
            // Flushing writes at once so the record survives a restart. If the flush fails, the
            // in-memory value has already changed.
            preferences.flush();
        } catch (BackingStoreException e) {
            throw new LicensePersistenceException(e.getMessage(), e);
        }
    }
}
