package com.jalroria.mma.data.common;

/**
 * The type of the values a mark (MarkKind) holds.
 */
public enum MarkType {
    UNDEFINED,
    BOOLEAN,
    INTEGER,
    UNLIMITED_NATURAL,
    STRING,
    MULTISTRING,
    TEXT,
    CODE,
    ENUMERATION,
    ITEM,
    MULTI_ITEM,
    INSTANCE,
    MULTIVALUE,
    COMPOSITE
}
