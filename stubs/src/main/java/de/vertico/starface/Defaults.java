// Stand-in for STARFACE's Defaults: its scripts are the stand-ins under stubs/scripts.
package de.vertico.starface;

import java.io.File;

public class Defaults {
    public static String getAbsolutePathForScript(String name) {
        return new File("stubs/scripts", name).getAbsolutePath();
    }
}
