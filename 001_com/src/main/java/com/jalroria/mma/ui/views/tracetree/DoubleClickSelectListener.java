/*
 * On a double-click in the trace tree, takes the owner panel's selected node and, if it carries a
 * model element, resolves that element and asks the tool's UI access to select it in the explorer.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.views.detail.DetailRenderer;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

class DoubleClickSelectListener implements IDoubleClickListener {
    final TraceTreePanel owner;

    DoubleClickSelectListener(final TraceTreePanel owner) {
        this.owner = owner;
    }

    public void doubleClick(DoubleClickEvent event) {
        final TraceNode selectedItem = owner.getSelectedNode();
        // With no selection, or a placeholder node without an element, there is nothing to reveal,
        // so the double-click does nothing.
        if (selectedItem!=null && selectedItem.getElement()!= null) {
            ToolAccessRegistry.getUIAccess().selectItemInExplorer(DetailRenderer.resolveElement(selectedItem.getElement()));
        }
    }
}
