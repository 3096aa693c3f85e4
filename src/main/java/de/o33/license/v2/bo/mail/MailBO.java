/*
 * Sends license notices to every administrator mail address: a warning before the license expires,
 * and an all-clear once it is confirmed again. Both public methods build a subject and a body from
 * Template, using the name and vendor of the module for the current invocation, and pass them to
 * sendMail. sendMail looks up the sender and the admin list on the calling thread. It then queues
 * the actual send on one background thread, so mails go out in call order and the public methods
 * return before delivery. Only the warning path records its send time through PersistenceBO.
 */
package de.o33.license.v2.bo.mail;

import de.o33.license.v2.bo.PersistenceBO;
import de.o33.license.v2.exception.LicensePersistenceException;
import de.o33.license.v2.util.IDateTimeUtil;
import de.starface.core.component.utils.MailComponent;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.functions.net.Email;
import de.vertico.starface.persistence.connector.PersonAndAccountHandler;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;

public class MailBO {

    private final Log log;
    private final IRuntimeEnvironment context;
    private final PersistenceBO persistenceBO;
    private final IDateTimeUtil dateTimeUtil;

    /**
     * One worker thread per instance, so queued mails are sent strictly in submission order.
     */
    private ExecutorService exe;

    public MailBO(final IRuntimeEnvironment context, final PersistenceBO persistenceBO, final IDateTimeUtil dateTimeUtil) {
        this.context = context;
        this.log = context.getLog();
        this.persistenceBO = persistenceBO;
        this.dateTimeUtil = dateTimeUtil;
        this.exe = Executors.newSingleThreadExecutor();
    }

    public void sendExpirationWarning(final ZonedDateTime validUntil)
            throws LicensePersistenceException {
        log.warn("License is about to expire. Send a warning mail to admins.");
        final String module = context.getInvocationInfo().getModule().getName();
        final String vendor = context.getInvocationInfo().getModule().getVendor();
        final String formattedDate = dateTimeUtil.format_dd_MM_yyyy(validUntil);
        // Counts whole days and truncates the rest. For example, 7 days and 23 hours ahead gives
        // 7, and a date already past gives a negative number.
        final long numDays = ChronoUnit.DAYS.between(ZonedDateTime.now(), validUntil);

        final String subject = module + ": Ihre Produktlizenz l\u00e4uft in " + numDays + " Tagen aus";
        final String msg = Template.expirationWarning(formattedDate, module, vendor);

        sendMail(subject, msg);
        // The time is recorded right after queueing, not after delivery, so it is stored even if
        // the background send later fails. If this call throws LicensePersistenceException, the
        // mail has already been queued.
        persistenceBO.setWarningMailBeenSend(ZonedDateTime.now());
    }

    public void sendAllClearMail() {
        log.info("License found again. Send all-clear mail to admins.");
        final String module = context.getInvocationInfo().getModule().getName();
        final String vendor = context.getInvocationInfo().getModule().getVendor();

        final String subject = module + ": Ihre Produktlizenz konnte wieder best\u00e4tigt werden";
        final String msg = Template.allClearedInfo(module, vendor);

        sendMail(subject, msg);
    }

    private void sendMail(final String subject, final String message) {
        MailComponent mailComponent = context.provider().fetch(MailComponent.class);
        final String from = mailComponent.getSenderEmailAddress();

        PersonAndAccountHandler paaHandler = context.provider()
                .fetch(PersonAndAccountHandler.class);
        // Fetched before the task is queued, so the lambda captures this list.
        final List<String> admins = paaHandler.getAdminMailAdresses();

        // Mail is sent asynchronously; recipients are joined with ';'
        exe.execute(
                () -> {
                    Email email = new Email();
                    email.attachments = new ArrayList<>(0);
                    email.mailBrandingFlag = false;
                    StringBuilder toSb = new StringBuilder();
                    boolean first = true;

                    // For example, the addresses a and b become "a;b" with no trailing separator.
                    // An empty list leaves the recipient string empty.
                    for (final String to : admins) {
                        if (first) {
                            first = false;
                        } else {
                            toSb.append(";");
                        }

                        toSb.append(to);
                    }

                    email.to = toSb.toString();
                    email.fromName = from;
                    email.subject = subject;
                    email.text = message;
                    try {
                        email.execute(context);
                        // A send that reports failure without throwing is turned into an
                        // exception, so it is logged the same way as one that throws.
                        if (!email.successful) {
                            throw new Exception("Function returned success = false");
                        }
                    } catch (final Exception e) {
                        log.error(
                                "Mail to " +
                                        email.to +
                                        " subject '" +
                                        email.subject +
                                        "' could not been send.",
                                e
                        );
                        // This ends only the background task. The caller of the public method has
                        // already returned and never sees the exception.
                        throw new RuntimeException(e);
                    }
                }
        );
    }
}
