/*
 * Finds the references that link the selection's source item to its target item and shows them in
 * the trace matrix view. It gathers every reference from the source item and every element
 * referencing the target item, each together with everything below it through related elements. It
 * then keeps only the entries found in both sets and passes them to an
 * InterconnectingRelationsSource.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.matrix.MatrixView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

class InterconnectingReferencesAction extends Action {
	private final IItemSelection selection;

	InterconnectingReferencesAction(IItemSelection selection) {
		super("All Interconnecting References", ImageRegistry.getIcons().relationsIcon.getImageDescriptor());
		this.selection = selection;
	}

	public void run() {
		Set sourceRefs = new HashSet();
		Set targetRefs = new HashSet();
		collectSources(selection.getSourceItem(), sourceRefs);
		collectTargets(selection.getTargetItem(), targetRefs);
		// For example, source refs {r1, r2, r3} and target refs {r2, r3, r4} leave {r2, r3}.
		sourceRefs.retainAll(targetRefs);
		// The view is opened before MatrixView.current is used on the next line.
		MatrixView.openTraceMatrixView();
		MatrixView.current.setSourceMatrix(new InterconnectingRelationsSource(this, sourceRefs, selection.getSourceItem(), selection.getTargetItem()));
	}

	private void collectSources(EModelElement selection, Set sourceRefs) {
		sourceRefs.addAll(com.jalroria.mma.data.modelaccess.navigation.ReferenceCollector.allReferences.getAllReferences(selection));

		Set children = ModelElementAccess.getRelatedElements(selection, false);
		for(Iterator childIter = children.iterator(); childIter.hasNext();) {
			EModelElement child = (EModelElement) childIter.next();
			collectSources(child, sourceRefs);
		}
	}

	/**
	 * Each recursive call handles one level of related elements, since getRelatedElements is
	 * called non-transitively.
	 */
	private void collectTargets(EModelElement selection, Set sourceRefs) {
		sourceRefs.addAll(com.jalroria.mma.data.modelaccess.navigation.ReferenceCollector.allReferences.getReferencingElements(selection));

		Set children = ModelElementAccess.getRelatedElements(selection, false);
		for(Iterator childIter = children.iterator(); childIter.hasNext();) {
			EModelElement child = (EModelElement) childIter.next();
			collectTargets(child, sourceRefs);
		}
	}
}
