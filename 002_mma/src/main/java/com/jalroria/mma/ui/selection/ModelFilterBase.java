/*
 * Stores the kind node passed in by subclasses and exposes it only through the final getKind.
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.data.definition.ModelNode;

public abstract class ModelFilterBase extends ElementFilter {

    private final ModelNode kind;

    ModelFilterBase(ModelNode kind) {
        this.kind = kind;
    }

    public final ModelNode getKind() {
        return kind;
    }
}
