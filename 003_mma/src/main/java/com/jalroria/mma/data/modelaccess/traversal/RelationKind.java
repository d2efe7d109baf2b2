package com.jalroria.mma.data.modelaccess.traversal;

/**
 * The kinds of links that a ModelReferenceFilter follows from an element.
 */
public enum RelationKind {
    DIRECTED_RELATION,
    DIRECTED_ASSOCIATION,
    TYPED_ELEMENT,
    STATE_MACHINE_TRANSITION,
    ACTIVITY_FLOW,
    INTERACTION_MESSAGE
}
