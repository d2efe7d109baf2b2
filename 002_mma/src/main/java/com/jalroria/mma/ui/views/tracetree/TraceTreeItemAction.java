/*
 * Base for context-menu actions tied to one tree item. It stores the panel and the item, and sets
 * the label, the icon and an empty tooltip.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.TreeItem;

abstract class TraceTreeItemAction extends Action {
    final TraceTreePanel panel;
    /**
     * Protected so subclasses can read the clicked item in run.
     */
    protected final TreeItem item;

    TraceTreeItemAction(TraceTreePanel panel, TreeItem item, String label,
            ImageDescriptor image) {
        this.panel = panel;
        this.item = item;
        setImageDescriptor(image);
        setText(label);

        setToolTipText("");
    }
}
