// Stand-in for STARFACE's ModuleRegistry: the host's module instances, edited through copies.
package de.vertico.starface.module.core;

import de.vertico.starface.module.core.model.ModuleInstance;
import de.vertico.starface.module.core.model.ModuleInstanceProject;

import java.util.HashMap;
import java.util.Map;

public class ModuleRegistry {
    private final Map<String, ModuleInstance> instances = new HashMap<>();

    public void register(ModuleInstance instance) {
        instances.put(instance.getId(), instance);
    }

    public ModuleInstanceProject getInstance4Edit(String id) {
        return new ModuleInstanceProject(instances.get(id));
    }

    public void activateModuleInstance(ModuleInstanceProject instance, boolean active) {
        instance.setDisabled(!active);
    }

    public void updateModuleInstance(ModuleInstanceProject instance) {
        instances.get(instance.getId()).setDisabled(instance.getDisabled());
    }
}
