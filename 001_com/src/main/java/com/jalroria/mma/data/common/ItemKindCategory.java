/*
 * Lists the categories an item kind can belong to, each with a display name; declaration order
 * decides how ItemKind.order ranks kinds with equal order numbers.
 */
package com.jalroria.mma.data.common;

public enum ItemKindCategory {
    PACKAGER("Package"), 
    CLASSIFIER("Classifier"), 
    FEATURE("Feature"), 
    BEHAVIOR_NODE("Behavior node"), 
    CONNECTOR("Connector"), 
    RELATION("Relation"), 
    DIAGRAM("Diagram"), 
    OTHER("Other");

    private final String name;

    private ItemKindCategory(final String categoryName) {
        this.name = categoryName;
    }

    public String getName() {
        return this.name;
    }
}
