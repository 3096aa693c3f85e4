// Stand-in for STARFACE's VariableType.
package de.vertico.starface.module.core.model;

public enum VariableType {
    FILE_RESOURCE, STRING, STARFACE_GROUP, BOOLEAN
}
