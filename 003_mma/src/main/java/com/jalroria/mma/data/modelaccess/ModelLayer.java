package com.jalroria.mma.data.modelaccess;

/**
 * The model layer that a UML item kind belongs to. Its level is the sort order that ItemKind
 * keeps: after PROJECT (0), before the diagrams (9) and the generic kinds (10 and up).
 */
public enum ModelLayer {
    ORGANIZING(1),
    LOGICAL(2),
    INSTANCES(3),
    ACTIVITIES(4),
    STATE_MACHINES(5),
    INTERACTIONS(6),
    PHYSICAL(7),
    GENERAL(8);

    private final int level;

    ModelLayer(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
