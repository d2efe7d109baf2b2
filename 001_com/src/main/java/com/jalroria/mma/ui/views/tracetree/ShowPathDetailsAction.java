/*
 * Tree item action that opens a path dialog listing the data of each tree item from the top level
 * down to the clicked item.
 */
package com.jalroria.mma.ui.views.tracetree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

class ShowPathDetailsAction extends TreeItemAction {

	final TraceTreePresenter presenter;

	ShowPathDetailsAction(TraceTreePresenter presenter, TreeItem item) {
		super(presenter,item,"Show Path Details",ImageRegistry.getInstance().pathDetailsIcon.getImageDescriptor());
		this.presenter=presenter;
	}

	public void run() {
		if (!(item.getData() instanceof TraceTreeNode)) return;
		TreeItem childItem=item;
		List list=new ArrayList();
		// Climbs parent items up to the top, then reverses the list so it runs root first; for a
		// path top → A → clicked, the list is [top, A, clicked].
		while (childItem!=null) {
			list.add((TraceItem)childItem.getData());
			childItem=childItem.getParentItem();
		}
		Collections.reverse(list);
		// The dialog runs in model mode only when the presenter's tree is a RelationTraceTree.
		boolean modelMode=presenter.model instanceof RelationTraceTree;
		Shell shell=presenter.viewer.getControl().getShell();
		TablePathDialog dialog=new TablePathDialog(presenter,shell,list,modelMode);
		dialog.open();
	}
}
