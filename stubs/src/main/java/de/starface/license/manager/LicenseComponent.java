// Stand-in for STARFACE's LicenseComponent: the PBX's server licence, null on an unlicensed PBX.
package de.starface.license.manager;

import de.starface.license.manager.jpa.v3.License;

public class LicenseComponent {
    private final License serverLicense;

    public LicenseComponent(License serverLicense) {
        this.serverLicense = serverLicense;
    }

    public License getServerLicense() {
        return serverLicense;
    }
}
