// Stand-in for STARFACE's ExecutionResult: exit code and exceptions of a command run.
package de.vertico.starface.helpers.runtime;

import java.util.List;

public class ExecutionResult {
    private final int exitCode;
    private final List<Exception> exceptions;

    public ExecutionResult(int exitCode, List<Exception> exceptions) {
        this.exitCode = exitCode;
        this.exceptions = exceptions;
    }

    public int getExitCode() {
        return exitCode;
    }

    public List<Exception> getExceptions() {
        return exceptions;
    }
}
