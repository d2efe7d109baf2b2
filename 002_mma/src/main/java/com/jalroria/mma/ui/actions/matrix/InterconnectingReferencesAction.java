/*
 * Finds references that connect a selection's source item and its target item, then opens them in
 * the matrix view. run walks the source item and its related elements recursively, collecting
 * every connected end. It walks the target item the same way and keeps only the entries found by
 * both walks.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.relations.RelationScope;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.matrix.MatrixView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

class InterconnectingReferencesAction extends Action {

    private final IItemSelection selection;
    
    InterconnectingReferencesAction(IItemSelection selection) {
        super("All Interconnecting References", Icons.relationAllIcon.getImageDescriptor());
        this.selection = selection;
    }

    @Override
    public void run() {
        Set elements = new HashSet();
        HashSet elements3 = new HashSet();
        collectSourceRelations(selection.getSourceItem(), elements);
        collectTargetRelations(selection.getTargetItem(), elements3);
        // retainAll takes the intersection. For example, a source side of {r1, r2, r3} and a
        // target side of {r2, r4} leave {r2}. An empty intersection still opens the view, with an
        // empty matrix.
        elements.retainAll(elements3);
        // The view is opened first, and then the matrix is handed to MatrixView.instance.
        MatrixView.open();
        MatrixView.instance.showMatrix(new InterconnectingRelationshipsMatrix(this, elements, selection.getSourceItem(), selection.getTargetItem()));
    }

    /**
     * Differs from collectTargetRelations only in calling getAllConnectedEnds instead of
     * getConnectedEnds, and recurses over related elements in the same way.
     */
    private void collectSourceRelations(EModelElement element, Set elements) {
    	elements.addAll(RelationScope.allReferences.getAllConnectedEnds(element));

        Set children = ModelElementAccess.getRelatedElements(element, false);
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            EModelElement child = (EModelElement) iterator.next();
            collectSourceRelations(child, elements);
        }
		
	}
    
    private void collectTargetRelations(EModelElement element, Set elements) {
    	elements.addAll(RelationScope.allReferences.getConnectedEnds(element));

        Set children = ModelElementAccess.getRelatedElements(element, false);
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            EModelElement child = (EModelElement) iterator.next();
            collectTargetRelations(child, elements);
        }
		
	}
}
