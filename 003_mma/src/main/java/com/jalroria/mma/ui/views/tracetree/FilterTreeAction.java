/*
 * Context-menu action that rebuilds the panel's trace, rooted at the current root element,
 * filtered to one metaclass kind, and then expands the whole tree.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

class FilterTreeAction extends Action {
    private final Metaclass kind;
	

    FilterTreeAction(TraceTreePanel owner, Metaclass kind) {
        this.owner = owner;
        this.kind = kind;
        setImageDescriptor(Icons.FILTER.getImageDescriptor());
        setText("Filter Tree");
        setToolTipText("");
    }
    final TraceTreePanel owner;
	@Override
	public void run() {
        TraceTree tree;
        // A ModelTraceTree input stays a ModelTraceTree; any other input type, including a
        // filtered path tree, is rebuilt as an OutgoingTrace with the same root element.
        if (owner.input instanceof ModelTraceTree) {
            tree = new ModelTraceTree(owner.modelAccess, owner.input.getRoot().getElement(), kind);
        } else {
            tree = new OutgoingTrace(owner.modelAccess, owner.input.getRoot().getElement(), kind);
        }
        owner.setInput(tree);
        owner.treeViewer.expandAll();
	}

}
