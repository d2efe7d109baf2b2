/*
 * Reveals a double-clicked trace node's element in the tool's explorer, reading the selection back
 * from the owning panel instead of from the event.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.views.context.ItemPanels;

class TreeDoubleClickListener implements IDoubleClickListener {
    final TraceTreePanel panel;


    TreeDoubleClickListener(TraceTreePanel panel) {
        this.panel = panel;
    }

    public void doubleClick(DoubleClickEvent event) {
        TraceNode node = this.panel.getSelectedNode();
        // Relation-group rows and nodes without an element do nothing, because getSelectedNode
        // returns null for any selection that is not a TraceNode.
        if (node != null && node.getElement() != null) {
            // Reveal the element in the explorer.
            ToolAccessRegistry.getUIAccess().selectItemInExplorer(ItemPanels.resolveElement(node.getElement()));
        }
    }
}
