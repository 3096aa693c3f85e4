// Stand-in for STARFACE's server License.
package de.starface.license.manager.jpa.v3;

public class License {
    private final String licenseKey;

    public License(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public String getLicenseKey() {
        return licenseKey;
    }
}
