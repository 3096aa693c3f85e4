// Stand-in for STARFACE's ModuleInstanceProject: the editable copy of a module instance.
package de.vertico.starface.module.core.model;

public class ModuleInstanceProject extends ModuleInstance {
    public ModuleInstanceProject(ModuleInstance instance) {
        super(instance.getId(), instance.getDisabled());
    }
}
