/*
 * Context-menu action that narrows the panel to the paths leading to one element. run wraps the
 * panel's current input in a TargetPathTree for that element and installs it as the new input.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

class FilterOnElementAction extends Action {
    private final EModelElement element;
	

    FilterOnElementAction(TraceTreePanel owner, EModelElement me) {
        this.owner = owner;
        this.element = me;
        setImageDescriptor(Icons.FILTER.getImageDescriptor());
        setText("Filter Tree on selected element");
        setToolTipText("");
    }
    final TraceTreePanel owner;
	@Override
	public void run() {
        TargetPathTree tree = new TargetPathTree(owner.input,element);
        owner.setInput(tree);
        // Expanding everything makes the matching paths visible at once.
        owner.treeViewer.expandAll();
        
	}

}
