// Stand-in for STARFACE's IBaseExecutable: a module function the host executes.
package de.vertico.starface.module.core.runtime;

public interface IBaseExecutable {
    void execute(IRuntimeEnvironment context) throws Exception;
}
