/*
 * Finds the references linking two selected items. It gathers outgoing references from the source
 * item and from everything reached through its related elements, then incoming references into the
 * target item and its related elements. It keeps the references present in both sets. It then
 * opens the matrix view and installs an InterconnectingRelationsModel holding that set, both
 * endpoints and this action.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.matrix.MatrixView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/**
 * Action to add all interconnecting references between a pair of elements to the matrix view
 * 
 */
class InterconnectingReferencesAction extends Action {

	/**
	 * Creates action
	 * 
	 * @param selection selection holding pair of elements
	 */
    InterconnectingReferencesAction(IItemSelection selection) {
		super("All Interconnecting References", Icons.INTERCONNECTING_REFERENCES.getImageDescriptor());
		this.selection = selection;
	}

    @Override
    public void run() {
        // source is narrowed in place by retainAll. For example, source {r1, r2, r3} and target
        // {r2, r4} leave source as {r2}, which is the set handed to the model.
        Set source = new HashSet();
        HashSet target = new HashSet();
        collectSourceRefs(selection.getSourceItem(), source);
        collectTargetRefs(selection.getTargetItem(), target);
        source.retainAll(target);

        MatrixView.openView();
        MatrixView.instance.setMatrix(new InterconnectingRelationsModel(this, source,
                selection.getSourceItem(), selection.getTargetItem()));
    }

    /**
     * Recursive depth-first walk over getRelatedElements called with false, adding each visited
     * element's outgoing references. Duplicates merge in the set.
     */
    private void collectSourceRefs(EModelElement element, Set set) {
        set.addAll(ModelReferenceFilter.allReferences.getOutgoing(element));
        for (Iterator iterator = ModelElementAccess.getRelatedElements(element, false).iterator(); iterator.hasNext();) {
			collectSourceRefs((EModelElement) iterator.next(), set);
		}
	}

    /**
     * Same walk as collectSourceRefs, but gathers incoming references.
     */
    private void collectTargetRefs(EModelElement element, Set set) {
        set.addAll(ModelReferenceFilter.allReferences.getIncoming(element));
        for (Iterator iterator = ModelElementAccess.getRelatedElements(element, false).iterator(); iterator.hasNext();) {
			collectTargetRefs((EModelElement) iterator.next(), set);
		}
	}

    private final IItemSelection selection;
}
