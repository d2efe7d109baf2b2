package com.jalroria.mma.data.common;

/**
 * How a mark may be changed: never, any time, or only while it has no value yet.
 */
public enum AccessMode {
    READ_ONLY,
    READ_WRITE,
    WRITE_ONCE
}
