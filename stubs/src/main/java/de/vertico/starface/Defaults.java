// Stand-in for STARFACE's Defaults: its scripts are the stand-ins under stubs/scripts, found from the project root,
// where the build, the tests and the example run.
package de.vertico.starface;

import java.io.File;

public class Defaults {
    public static String getAbsolutePathForScript(String name) {
        return new File("stubs/scripts", name).getAbsolutePath();
    }
}
