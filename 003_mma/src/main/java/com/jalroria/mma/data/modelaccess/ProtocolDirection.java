package com.jalroria.mma.data.modelaccess;

/**
 * The direction of the events of a real-time protocol, seen from its base role.
 */
public enum ProtocolDirection {
    IN,
    OUT,
    INOUT
}
