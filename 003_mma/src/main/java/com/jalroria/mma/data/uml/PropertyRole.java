package com.jalroria.mma.data.uml;

/**
 * The role of a property towards its owner: a plain attribute, or an association end with its
 * aggregation (TO: this end aggregates, FROM: the opposite end does).
 */
public enum PropertyRole {
    ATTRIBUTE,
    /** Selects both attributes and plain ends. */
    ATTRIBUTE_OR_PLAIN,
    PLAIN,
    COMPOSITE_TO,
    COMPOSITE_FROM,
    SHARED_TO,
    SHARED_FROM,
    OTHER;

    /**
     * True when a property in the given role is one that this role selects.
     */
    public boolean matches(PropertyRole role) {
        return this == role || (this == ATTRIBUTE_OR_PLAIN && (role == ATTRIBUTE || role == PLAIN));
    }
}
