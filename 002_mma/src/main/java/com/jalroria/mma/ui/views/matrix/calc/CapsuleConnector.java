/*
 * Item of CapsuleConnectors that wraps a capsule together with the path of elements leading to it.
 * The path lets this item be told apart from other uses of the same capsule.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.relation.WrappedList;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

class CapsuleConnector extends ItemBase implements WrappedList {

    private final List path;

    final CapsuleConnectors owner;

    public CapsuleConnector(final CapsuleConnectors owner, final EModelElement capsule, final List path) {
        super(owner, capsule, false);
        this.owner = owner;
        this.path = path;
    }

    @Override
    public String getName() {
        return ModelElementHelper.getDisplayName(getWrapped());
    }

    /**
     * Returns the normalized path given at construction, which is shared with other items built
     * from an equal port path.
     */
    @Override
    public List getWrappedList() {
        return path;
    }
}
