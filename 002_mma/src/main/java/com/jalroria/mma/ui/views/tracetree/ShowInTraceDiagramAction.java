/*
 * Opens the clicked element in a trace diagram, together with sets of elements the panel collects
 * around the clicked tree item.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ViewAccess;
import com.jalroria.mma.ui.common.ImageProvider;

import java.util.Set;

import org.eclipse.swt.widgets.TreeItem;

final class ShowInTraceDiagramAction extends TraceTreeItemAction {
    final TraceTreePanel panel;

    public ShowInTraceDiagramAction(TraceTreePanel panel, TreeItem item) {
        super(panel, item, "Show in Trace Diagram", ImageProvider.getItemKindDescriptor(ItemKind.getItemKind("classDiagram")));
        this.panel = panel;
    }

    public void run() {
        Object data = item.getData();
        if (data instanceof  ElementNode) {
            // The clicked element is added to the set collected with true. The set collected with
            // false goes in as the third argument. Rows that are not element nodes do nothing.
            Set other = panel.collectElements(item, true);
            other.add(((ElementNode) data).getDisplayElement());

            Set first = panel.collectElements(item, false);
            ViewAccess.showInDiagram(((ElementNode)data).getDisplayElement(), other, first);
        }
    }
}
