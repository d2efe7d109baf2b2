/*
 * Base for context-menu actions tied to one tree item; it stores the owner panel and item, and
 * sets the label and icon, with an empty tooltip.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.TreeItem;

abstract class TraceTreeItemAction extends Action {
    protected final TreeItem treeItem;
	TraceTreeItemAction(TraceTreePanel owner, TreeItem treeItem, String name, ImageDescriptor img) {
        this.owner = owner;
        this.treeItem = treeItem;
        setImageDescriptor(img);
        setText(name);
        setToolTipText("");
	}
    final TraceTreePanel owner;

}
