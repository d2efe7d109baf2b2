/*
 * Enumerates nine item kind categories, each paired with a readable display name that is fixed in
 * the constructor and returned by getName.
 */
package com.jalroria.mma.data.common;

public enum ItemKindCategory {
    PACKAGER("Package"),
    CLASSIFIER("Classifier"),
    FEATURE("Feature"),
    BEHAVIOR_NODE("Behavior node"),
    BEHAVIOR_FLOW("Behavior flow"),
    CONNECTOR("Connector"),
    RELATION("Relation"),
    DIAGRAM("Diagram"),
    OTHER("Other");

    private final String name;

    ItemKindCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
