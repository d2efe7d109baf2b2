package com.jalroria.mma.data.modelaccess;

/**
 * The UML primitive type that a data type stands for, found through its name.
 */
public enum DataTypeInfo {
    INTEGER("Integer"),
    STRING("String"),
    BOOLEAN("Boolean"),
    UNLIMITED_NATURAL("UnlimitedNatural");

    private final String typeName;

    DataTypeInfo(String typeName) {
        this.typeName = typeName;
    }

    /**
     * The primitive named so, or null for any other name.
     */
    public static DataTypeInfo forTypeName(String name) {
        for (DataTypeInfo info : values()) {
            if (info.typeName.equals(name)) {
                return info;
            }
        }
        return null;
    }
}
