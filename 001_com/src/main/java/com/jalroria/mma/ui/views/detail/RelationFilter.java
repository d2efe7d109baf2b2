/*
 * Accepts elements whose item kind lies in the relation category, and shows the filter as All
 * Relationships with the relation icon.
 */
package com.jalroria.mma.ui.views.detail;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A filter for relation elements.
 */
public class RelationFilter extends BaseElementFilter {

    /** {@inheritDoc} */
    @Override
    public boolean accepts(EModelElement element) {
        // With the constant on the left, a null category gives false rather than an exception, but
        // the item kind itself is dereferenced and must not be null.
        return ItemKindCategory.RELATION.equals(ModelElementAccess.getItemKind(element).getCategory());
    }
    
    /** {@inheritDoc} */
    @Override
    public String getLabel() {
        return "All Relationships";
    }

    /** {@inheritDoc} */
    @Override
    public ImageDescriptor getImageDescriptor() {
        return ImageRegistry.getInstance().relationImage.getImageDescriptor();
    }
}
