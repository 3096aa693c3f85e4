/*
 * Checks that the PBX's installed server license key matches the key this license was issued for,
 * ignoring hyphens and letter case. A missing license component or server license simply fails.
 * Any exception during the lookup also fails and replaces the error text, so read getError after
 * isValid to get the message for that outcome.
 */
package de.o33.license.v2.bo.validate.condition;

import de.starface.license.manager.LicenseComponent;
import de.starface.license.manager.jpa.v3.License;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;

public class StarfaceServerLicenseCondition implements Condition {

	private final String serverLicenseKey;
	private final IRuntimeEnvironment context;
	/**
	 * Not final, because isValid overwrites it when the lookup throws.
	 */
	private String error = "This license is not registered for this STARFACE Server License";

	public StarfaceServerLicenseCondition(IRuntimeEnvironment context, String serverLicenseKey) {
		this.context = context;
		this.serverLicenseKey = serverLicenseKey;
	}

	@Override
	public boolean isValid() {
		try {
			LicenseComponent licenseComponent = this.context.provider().fetch(LicenseComponent.class);
			if (licenseComponent == null) {
				return false;
			}
			License serverLicense = licenseComponent.getServerLicense();
			if (serverLicense == null) {
				return false;
			}

			// For example, "ab-cd" and "ABCD" both become equal after the hyphens are removed. A
			// null key on either side lands in the catch block below.
			return serverLicense.getLicenseKey().replaceAll("-", "").equalsIgnoreCase(this.serverLicenseKey.replaceAll("-", ""));
		} catch (Exception e) {
			this.error = "This STARFACE PBX is not licensed";
			return false;
		}

	}

	@Override
	public String getError() {
		return this.error;
	}
}
