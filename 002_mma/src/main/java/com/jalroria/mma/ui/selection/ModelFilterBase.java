package com.jalroria.mma.ui.selection;

import com.jalroria.mma.data.metamodel.ModelNode2;

/**
 * The kind may be null, because ElementSelectionFilter passes its scope, which may be null.
 */
public abstract class ModelFilterBase extends ElementFilter {

    private final ModelNode2 kind;

    ModelFilterBase(ModelNode2 kind) {
        this.kind = kind;
    }

    public final ModelNode2 getKind() {
        return kind;
    }
}
