// Stand-in for STARFACE's Module: name, vendor and input variables of an installed module.
package de.vertico.starface.module.core.model;

import java.util.HashMap;
import java.util.Map;

public class Module {
    private final String name;
    private final String vendor;
    private final Map<String, Variable> inputVars = new HashMap<>();

    public Module(String name, String vendor) {
        this.name = name;
        this.vendor = vendor;
    }

    public String getName() {
        return name;
    }

    public String getVendor() {
        return vendor;
    }

    public Variable getInputVar(String name) {
        return inputVars.get(name);
    }

    public void setInputVar(String name, Variable variable) {
        inputVars.put(name, variable);
    }
}
