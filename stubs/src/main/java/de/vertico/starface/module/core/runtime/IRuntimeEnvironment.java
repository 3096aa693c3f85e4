// Stand-in for STARFACE's IRuntimeEnvironment: what the host hands a module function when it calls it.
package de.vertico.starface.module.core.runtime;

import de.starface.core.component.StarfaceComponentProvider;

import java.io.File;

import org.apache.commons.logging.Log;

public class IRuntimeEnvironment {
    private final Log log;
    private final InvocationInfo invocationInfo;
    private final StarfaceComponentProvider provider;
    private final File resourceDirectory;

    public IRuntimeEnvironment(Log log, InvocationInfo invocationInfo, StarfaceComponentProvider provider,
            File resourceDirectory) {
        this.log = log;
        this.invocationInfo = invocationInfo;
        this.provider = provider;
        this.resourceDirectory = resourceDirectory;
    }

    public Log getLog() {
        return log;
    }

    public InvocationInfo getInvocationInfo() {
        return invocationInfo;
    }

    public StarfaceComponentProvider provider() {
        return provider;
    }

    /** The module's resource of that name, an absolute path taken as it is; null where no such file exists. */
    public File findResourceFile(String name) {
        File file = new File(name);
        if (!file.isAbsolute()) {
            file = new File(resourceDirectory, name);
        }
        return file.exists() ? file : null;
    }
}
