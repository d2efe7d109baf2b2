/*
 * Context-menu action that makes the selected trace node the new root. It keeps the current trace
 * type and kind filter.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.TreeItem;

class SetAsRootAction extends Action {
    private final TreeItem treeItem;

	

    SetAsRootAction(TraceTreePanel owner, TreeItem treeItem) {
        this.owner = owner;
        this.treeItem = treeItem;
        setImageDescriptor(Icons.SET_AS_ROOT.getImageDescriptor());
        setText("Set as Root");
        setToolTipText("");
    }
    final TraceTreePanel owner;
	@Override
	public void run() {
        Object data = treeItem.getData();
        // Only TraceNode data can become a root; other tree item data is ignored.
        if (data instanceof TraceNode) {
            TraceNode node = (TraceNode) data;
            // The direction is kept by rebuilding the same trace type; any other input type, such
            // as a filtered path tree, leaves the panel unchanged.
            if (owner.input instanceof ModelTraceTree) {
                owner.setInput(new ModelTraceTree(owner.modelAccess, node.getElement(), owner.input.getKind()));
            } else if (owner.input instanceof OutgoingTrace) {
                owner.setInput(new OutgoingTrace(owner.modelAccess, node.getElement(), owner.input.getKind()));
            }
        }
	}

}
