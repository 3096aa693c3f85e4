// Stand-in for STARFACE's StarfaceReleaseInfo: the version the host set.
package de.vertico.starface;

public class StarfaceReleaseInfo {
    private static String version;

    public static String getVersion() {
        return version;
    }

    public static void setVersion(String version) {
        StarfaceReleaseInfo.version = version;
    }
}
