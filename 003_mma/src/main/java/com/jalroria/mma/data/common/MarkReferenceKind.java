package com.jalroria.mma.data.common;

/**
 * What the items of an item mark are to its owner: a relation, an end of a relation, or other.
 */
public enum MarkReferenceKind {
    RELATION,
    RELATION_END,
    OTHER
}
