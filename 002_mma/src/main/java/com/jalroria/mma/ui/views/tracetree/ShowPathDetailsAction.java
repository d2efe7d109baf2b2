/*
 * Opens a PathDialog listing the node data from the tree's top item down to the clicked element,
 * along with the model's direction and a color scheme taken from the tree control.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.common.Icons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

class ShowPathDetailsAction extends TraceTreeItemAction {
    final TraceTreePanel panel;

    ShowPathDetailsAction(TraceTreePanel panel, TreeItem item) {
        super(panel, item,"Show Path Details",  Icons.detailsIcon.getImageDescriptor() );
        this.panel = panel;
    }

    public void run() {
        Object data = item.getData();
        if (data instanceof ElementNode) {
            List path = new ArrayList();
            TreeItem current = item;
            // Walking parent items upward gives the clicked item first, and reversing puts the top
            // item first. Example: top R, group G, element E gives [E, G, R] and then [R, G, E].
            while (current != null) {
                path.add((TreeNodeData) current.getData());
                current = current.getParentItem();
            }
            Collections.reverse(path);
            boolean forward = panel.model.isForward();
            Shell shellView = panel.treeViewer.getControl().getShell();
            PathDialog pathDialog = new PathDialog(panel, shellView, path, ColorScheme.forControl(panel.treeViewer.getControl(), true), forward);
            pathDialog.open();
        }
    }
}
