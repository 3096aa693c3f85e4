/*
 * Checked failure whose getMessage always returns the same fixed text.
 */
package de.o33.license.v2.exception;

public class ReplaceLicenseException extends Throwable {
    @Override
    public String getMessage() {
        return "Error replacing license on file system.";
    }
}
