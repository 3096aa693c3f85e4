/*
 * Checked failure whose getMessage always returns the same fixed text.
 */
package de.o33.license.v2.exception;

public class InvalidPublicKeyException extends Throwable {
    @Override
    public String getMessage() {
        return "PGP key tampered.";
    }
}
