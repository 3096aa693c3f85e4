/*
 * Checked failure whose getMessage always returns the same fixed text.
 */
package de.o33.license.v2.exception;

public class FileIsNotPGPException extends Throwable {
    @Override
    public String getMessage() {
        return "Not a license file.";
    }
}
