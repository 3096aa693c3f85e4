// Stand-in for STARFACE's ProcessExecutor: runs a command with commons-exec, whatever its exit code.
package de.vertico.starface.helpers.runtime;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;

public class ProcessExecutor {
    public static ExecutionResult executeCommandQuietly(CommandLine commandLine, Map<String, String> environment,
            File workingDirectory) {
        DefaultExecutor executor = DefaultExecutor.builder().setWorkingDirectory(workingDirectory).get();
        executor.setExitValues(null);
        List<Exception> exceptions = new ArrayList<>();
        int exitCode = -1;
        try {
            exitCode = executor.execute(commandLine, environment);
        } catch (IOException e) {
            exceptions.add(e);
        }
        return new ExecutionResult(exitCode, exceptions);
    }
}
