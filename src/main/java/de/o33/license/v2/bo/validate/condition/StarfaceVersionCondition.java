/*
 * Checks the running STARFACE release against a version pattern stored in the license, and names
 * that pattern in its error text.
 */
package de.o33.license.v2.bo.validate.condition;

import de.vertico.starface.StarfaceReleaseInfo;

public class StarfaceVersionCondition implements Condition {

	private final String allowedStarfaceVersion;

	public StarfaceVersionCondition(String allowedStarfaceVersion) {
		this.allowedStarfaceVersion = allowedStarfaceVersion;
	}

	@Override
	public boolean isValid() {
		String version = StarfaceReleaseInfo.getVersion();
		// matches reads allowedStarfaceVersion as a regular expression that must cover the whole
		// version string. An unescaped dot therefore matches any character.
		return version.matches(this.allowedStarfaceVersion);
	}

	@Override
	public String getError() {
		return "This license is only valid for STARFACE versions " + this.allowedStarfaceVersion + ".";
	}
}
