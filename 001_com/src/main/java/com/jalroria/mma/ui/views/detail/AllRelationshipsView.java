/*
 * Relation view titled "All Relationships". Its outgoing set copies the inherited
 * unidirectedRelations entries for the element, and its incoming set is filled by the inherited
 * getRelationsTo. Each call returns a new HashSet, so callers may change the result without
 * touching the inherited collections.
 */
package com.jalroria.mma.ui.views.detail;

import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class AllRelationshipsView extends RelationView {

    public AllRelationshipsView() {
        super("All Relationships", ImageRegistry.getInstance().relationshipsIcon.getImageDescriptor());
    }

    @Override
    public Set  getOutgoing(EModelElement element) {
        Set result = new HashSet();
        result.addAll(unidirectedRelations.getOutgoing(element));
        return result;
    }

    @Override
    public Set  getIncoming(EModelElement element) {
        Set result = new HashSet();
        super.getRelationsTo(result, element);
        return result;
    }
}
