// Stand-in for STARFACE's Email function: hands the mail to the MailComponent stand-in's outbox.
package de.vertico.starface.module.core.runtime.functions.net;

import de.starface.core.component.utils.MailComponent;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;

import java.util.List;

public class Email {
    public List<Object> attachments;
    public boolean mailBrandingFlag;
    public String to;
    public String fromName;
    public String subject;
    public String text;
    public boolean successful;

    public void execute(IRuntimeEnvironment context) {
        if (to == null || to.isBlank()) {
            return;
        }
        context.provider().fetch(MailComponent.class).getOutbox().add(this);
        context.getLog().info("Mail to " + to + " subject '" + subject + "' sent.");
        successful = true;
    }
}
