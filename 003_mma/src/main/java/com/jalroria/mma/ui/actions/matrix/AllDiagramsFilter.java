/*
 * Item filter labelled "All Diagrams", with no icon, that matches elements whose item kind is in
 * the diagram category.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.views.context.AbstractItemFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

class AllDiagramsFilter extends AbstractItemFilter {
    @Override
    public boolean matches(EModelElement element) {
        // Only the kind's category is compared, so every diagram kind matches.
        return ItemKindCategory.DIAGRAM.equals(ModelElementAccess.getItemKind(element).getCategory());
    }

    @Override
    public String getLabel() {
        return "All Diagrams";
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return null;
    }
}
