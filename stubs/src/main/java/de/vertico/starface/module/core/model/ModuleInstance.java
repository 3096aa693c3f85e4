// Stand-in for STARFACE's ModuleInstance: a configured instance of a module.
package de.vertico.starface.module.core.model;

public class ModuleInstance {
    private final String id;
    private boolean disabled;

    public ModuleInstance(String id, boolean disabled) {
        this.id = id;
        this.disabled = disabled;
    }

    public String getId() {
        return id;
    }

    public boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
