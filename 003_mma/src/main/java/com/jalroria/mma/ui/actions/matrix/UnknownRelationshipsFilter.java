/*
 * Item filter labelled "All Unknown Relationships" that matches relation-category items for which
 * ActivationManager returns no kind.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.context.AbstractItemFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

class UnknownRelationshipsFilter extends AbstractItemFilter {

    final UnknownRelationshipsAction action;

    UnknownRelationshipsFilter(UnknownRelationshipsAction action) {
        this.action = action;
    }

    @Override
    public boolean matches(EModelElement element) {
        if (ItemKindCategory.RELATION.equals(ModelElementAccess.getItemKind(element).getCategory())) {
            // The manager is looked up on every match, not cached in the filter.
            ActivationManager activationManager = ActivationManager.getInstance();
            Object act = activationManager.getKind(element);
            // A null kind means unknown, so the relation matches. Relations with a kind, and all
            // items outside the relation category, return false.
            if (act == null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getLabel() {
        return "All Unknown Relationships";
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
    	return Icons.UNKNOWN_RELATIONS.getImageDescriptor();
    }
}
