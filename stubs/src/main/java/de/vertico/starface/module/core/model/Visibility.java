// Stand-in for STARFACE's Visibility.
package de.vertico.starface.module.core.model;

public enum Visibility {
    Private
}
