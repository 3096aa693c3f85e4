// Stand-in for STARFACE's PersonAndAccountHandler: the admins' mail addresses and the local accounts.
package de.vertico.starface.persistence.connector;

import java.util.List;

public class PersonAndAccountHandler {
    public enum AccountType {
        PERSON
    }

    private final List<String> adminMailAdresses;
    private final List<String> localAccounts;

    public PersonAndAccountHandler(List<String> adminMailAdresses, List<String> localAccounts) {
        this.adminMailAdresses = adminMailAdresses;
        this.localAccounts = localAccounts;
    }

    public List<String> getAdminMailAdresses() {
        return adminMailAdresses;
    }

    public List<String> getLocalAccounts(AccountType type) {
        return localAccounts;
    }
}
