/*
 * Contract for one license check: isValid says whether the license passes it, and getError gives
 * the text to show when it does not.
 */
package de.o33.license.v2.bo.validate.condition;

public interface Condition {

	public boolean isValid();

	public String getError();
}
