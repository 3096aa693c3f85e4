/*
 * Checked failure that wraps an underlying exception as its cause but reports fixed text.
 */
package de.o33.license.v2.exception;

public class FetchLicenseException extends Throwable {
    public FetchLicenseException(Exception cause) {
        super(cause);
    }

    @Override
    public String getMessage() {
        return "Error communicating with server to check for automatic license update.";
    }
}
