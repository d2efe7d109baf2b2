/*
 * Base for actions tied to one tree item and a trace tree panel: it stores both, sets the label
 * and icon, and sets the tooltip to an empty string.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.TreeItem;

abstract class TreeItemAction extends Action {
	protected final TreeItem item;
	final TraceTreePanel treeView;

	TreeItemAction( TraceTreePanel treeView, final TreeItem item, final String text, final ImageDescriptor descriptor ) {
		this.treeView = treeView;
		this.item = item;
		setImageDescriptor( descriptor );
		setText( text );
		setToolTipText( "" );
	}
}
