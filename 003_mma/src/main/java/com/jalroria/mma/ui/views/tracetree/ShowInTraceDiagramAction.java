/*
 * Context-menu action that draws a trace diagram for the selected trace node. It passes
 * TraceDiagrams the node's element together with two element sets gathered from the panel's tree
 * below that item.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.TraceDiagrams;
import com.jalroria.mma.ui.common.ImageProvider;

import java.util.Set;

import org.eclipse.swt.widgets.TreeItem;

final class ShowInTraceDiagramAction extends TraceTreeItemAction {
    public ShowInTraceDiagramAction(TraceTreePanel owner, TreeItem treeItem) {
        super(owner, treeItem, "Show in Trace Diagram", ImageProvider.getItemDescriptor(ItemKind.getItemKind("classDiagram")));
    }

    @Override
    public void run() {
        Object data = treeItem.getData();
        if (data instanceof TraceNode) {
            TraceNode node = (TraceNode) data;
            // The set obtained with true gets the selected element added, so the diagram's
            // expanded set always includes its own starting element.
            Set expanded = owner.getExpandedElements(treeItem,true);
            expanded.add(((TraceNode)data).getElement());
            // The set obtained with false is passed to drawTrace as the hidden elements.
            Set hidden = owner.getExpandedElements(treeItem,false);

            TraceDiagrams.drawTrace(node.getElement(), expanded, hidden);
        }
    }
}
