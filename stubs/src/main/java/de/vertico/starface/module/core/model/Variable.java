// Stand-in for STARFACE's Variable: a module variable with its value.
package de.vertico.starface.module.core.model;

public class Variable {
    private final Object value;

    public Variable(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
