/*
 * Action bound to one tree item that, when run, asks the presenter given at construction to expand
 * that item, shown as "Expand All".
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.swt.widgets.TreeItem;

class ExpandAllAction extends TreeItemAction {
	final TraceTreePresenter treeView;

	ExpandAllAction( TraceTreePresenter treeView, final TreeItem item )

	{
		super( treeView, item, "Expand All", ImageRegistry.getDefault().expandAllImage.getImageDescriptor() );
		this.treeView = treeView;
	}

	@Override
	public void run() {
		treeView.expandItem( item );
	}
}
