/*
 * Holds the German mail bodies for the license warning and the all-clear notice, and fills their
 * placeholders with String.format.
 */
package de.o33.license.v2.bo.mail;

final class Template {

    /**
     * Has three placeholders, in this order: expiry date, module name, vendor. The argument order
     * in expirationWarning must match it.
     */
    private static final String EXPIRATION_WARNING =
            "Guten Tag,\n\nIhre Produktlizenz ist noch bis zum %s g\u00fcltig. Bitte setzen Sie sich mit " +
                    "Ihrem betreuenden STARFACE-Partner in Verbindung um die Lizensierung zu verl\u00e4ngern. Wenn die " +
                    "Lizensierung nicht verl\u00e4ngert wird, wird das Produkt \"%s\" in acht Tagen seine Funktion einstellen.\n\n" +
                    "Dies ist eine automatisch generierte Warnung von Ihrer STARFACE. Bitte antworten Sie nicht auf diese E-Mail. Bei Fragen oder " +
                    "Schwierigkeiten wenden Sie sich bitte ebenfalls an Ihren betreuenden STARFACE-Partner.\n\n" +
                    "Ihr Team von %s";

    /**
     * Has two placeholders: module name, then vendor.
     */
    private static final String ALL_CLEAR_INFO =
            "Guten Tag,\n\nIhre Produktlizenz konnte wieder best\u00e4tigt werden. Vorherige Warnung bez\u00fcglich " +
                    "der Deaktivierung des Moduls %s sind somit hinf\u00e4llig.\n\n" +

                    "Dies ist eine automatisch generierte E-Mail von Ihrer STARFACE. Bitte antworten Sie nicht auf diese E-Mail. Bei Fragen oder " +
                    "Schwierigkeiten wenden Sie sich bitte ebenfalls an Ihren betreuenden STARFACE-Partner.\n\n" +
                    "Ihr Team von %s";

    /**
     * The private constructor keeps the class static-only.
     */
    private Template() {
    }

    /**
     * validUntil arrives already formatted, because MailBO passes the string from
     * format_dd_MM_yyyy. It is inserted as-is.
     */
    static String expirationWarning(final String validUntil, final String module, final String vendor) {
        return String.format(EXPIRATION_WARNING, validUntil, module, vendor);
    }

    static String allClearedInfo(final String module, final String vendor) {
        return String.format(ALL_CLEAR_INFO, module, vendor);
    }
}
