/*
 * Tree item action that creates a trace diagram for the clicked item's element. The diagram uses
 * the relations and elements the presenter collects as visible for that item.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.DiagramUtils;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.Set;

import org.eclipse.swt.widgets.TreeItem;

final class ShowInTraceDiagramAction extends TreeItemAction {
	
	final TraceTreePresenter presenter;

	public ShowInTraceDiagramAction(TraceTreePresenter presenter, TreeItem item) {
		super(presenter,item,"Show in Trace Diagram",ImageRegistry.getKindImageDescriptor(ItemKind.getItemKind("classDiagram")));
		this.presenter=presenter;
	}
	
	public void run() {
		Object obj=item.getData();
		if (!(obj instanceof TraceTreeNode)) return;
		// The item's own element is added to the collected relation set before the diagram is
		// built. Items whose data is not a TraceTreeNode are ignored.
		Set relations=presenter.collectVisibleElements(item,true);
		relations.add(((TraceTreeNode)obj).getElement());
		Set elements=presenter.collectVisibleElements(item,false);
		DiagramUtils.createTraceDiagram(((TraceTreeNode)obj).getElement(),relations,elements);
	}
}
