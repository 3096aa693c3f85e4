/*
 * Checked failure carrying a caller-supplied message; it extends Throwable, not Exception.
 */
package de.o33.license.v2.exception;

public class AutoUpdateFailedException extends Throwable {
    public AutoUpdateFailedException(String message) {
        super(message);
    }
}
