// Stand-in for STARFACE's StarfaceComponentProvider: the components the host registered, by class.
package de.starface.core.component;

import java.util.HashMap;
import java.util.Map;

public class StarfaceComponentProvider {
    private final Map<Class<?>, Object> components = new HashMap<>();

    public <T> void register(Class<T> type, T component) {
        components.put(type, component);
    }

    public <T> T fetch(Class<T> type) {
        return type.cast(components.get(type));
    }
}
