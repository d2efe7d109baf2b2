/*
 * Wraps one activity node as an ActivityFlows item, labelled with the node's display name.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import java.util.List;

import org.eclipse.uml2.uml.ActivityNode;

class ActivityNodeItem extends ItemBase {

    final ActivityFlows owner;

    public ActivityNodeItem(final ActivityFlows owner, final ActivityNode node, final List path) {
        super(owner, node, false);
        this.owner = owner;
    }

    @Override
    public String getName() {
        return ModelElementHelper.getDisplayName(super.getWrapped());
    }

}
