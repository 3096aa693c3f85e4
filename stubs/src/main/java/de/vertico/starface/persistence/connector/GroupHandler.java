// Stand-in for STARFACE's GroupHandler: groups and their accounts, by group id.
package de.vertico.starface.persistence.connector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupHandler {
    public static class Group {
        private final String name;
        private final List<String> accounts;

        public Group(String name, List<String> accounts) {
            this.name = name;
            this.accounts = accounts;
        }

        public String getName() {
            return name;
        }
    }

    private final Map<Integer, Group> groups = new HashMap<>();

    public void addGroup(Integer id, Group group) {
        groups.put(id, group);
    }

    public Group getGroupById(Integer id) {
        return groups.get(id);
    }

    public List<String> getAccountsForGroup(Integer id) {
        return groups.get(id).accounts;
    }
}
