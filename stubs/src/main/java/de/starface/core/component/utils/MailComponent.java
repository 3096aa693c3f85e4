// Stand-in for STARFACE's MailComponent: the sender address, and an outbox in place of the mail server.
package de.starface.core.component.utils;

import de.vertico.starface.module.core.runtime.functions.net.Email;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MailComponent {
    private final String senderEmailAddress;
    private final List<Email> outbox = new CopyOnWriteArrayList<>();

    public MailComponent(String senderEmailAddress) {
        this.senderEmailAddress = senderEmailAddress;
    }

    public String getSenderEmailAddress() {
        return senderEmailAddress;
    }

    public List<Email> getOutbox() {
        return outbox;
    }
}
