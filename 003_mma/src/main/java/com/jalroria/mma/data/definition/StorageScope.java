package com.jalroria.mma.data.definition;

/**
 * Where items of a metaclass may appear: anywhere (DEFAULT), as the root of a diagram, as the target of a relation, or both.
 */
public enum StorageScope {
    DEFAULT,
    DIAGRAM_ROOT,
    TARGET,
    DIAGRAM_ROOT_OR_TARGET
}
