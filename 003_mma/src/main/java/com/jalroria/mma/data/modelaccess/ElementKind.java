package com.jalroria.mma.data.modelaccess;

/**
 * The real-time protocol role of a model element, as the RT tool adapter tells them apart.
 */
public enum ElementKind {
    PROTOCOL,
    PROTOCOL_CONTAINER,
    CALL_EVENT,
    NONE
}
