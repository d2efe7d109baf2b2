/*
 * Keeps only property elements whose aggregation mark reads as composite, and gives the label and
 * icon for this filter; since getKey and filter come from the base class, the key is the label and
 * a rejected element filters to null.
 */
package com.jalroria.mma.ui.views.detail;

import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

class CompositionFilter extends BaseElementFilter {

    @Override
    public boolean accepts(EModelElement element) {
        if (UmlItemKinds.isProperty(ModelElementAccess.getItemKind(element))) {
            try {
                // The mark is turned into display text with an empty default, so a property
                // without an aggregation mark fails the comparison, and any exception while
                // reading it also rejects the element.
                return "composite".equals(ModelElementAccess.toDisplayText(ModelElementAccess.getMarkValue(element, UmlMarkRegistry.aggregationProperty), UmlMarkRegistry.aggregationProperty, ""));
            } catch (Exception eae) {
                return false;
            }
        }
        return false;
    }
    
    @Override
    public String getLabel() {
        return "All Compositions";
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return ImageRegistry.getInstance().compositionImage.getImageDescriptor();
    }
}
