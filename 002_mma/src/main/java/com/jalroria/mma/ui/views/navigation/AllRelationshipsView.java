/*
 * Navigation view that shows all relationships of an element by delegating both directions to the
 * shared ModelReferenceFilter.unidirectedRelations instance.
 */
package com.jalroria.mma.ui.views.navigation;

import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.common.Icons;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * This view displays all relationships of the selected element.
 */
public class AllRelationshipsView extends ImageElement {
    public AllRelationshipsView() {
        super("All Relationships", Icons.relationAllIcon.getImageDescriptor());
    }

    @Override
    public Set getOutgoing(EModelElement target) {
        // Passes on whatever set the filter returns, without copying it into a new set as the
        // sibling views do.
        return ModelReferenceFilter.unidirectedRelations.getOutgoing(target);
    }

    @Override
    public Set getIncoming(EModelElement target) {
        return ModelReferenceFilter.unidirectedRelations.getIncoming(target);
    }
}
