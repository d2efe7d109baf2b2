/*
 * Restyles the trace tree viewer's items when its selection changes. Selecting a single element
 * node makes every item that shows the same element bold. Selecting a relation node clears all
 * bolding and hands the relation's type to the selection view part. Items whose node has no
 * element are drawn red either way.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.views.detail.DetailRenderer;
import com.jalroria.mma.ui.views.detail.SelectionViewPart;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

final class SelectionHighlighter implements ISelectionChangedListener {

	private final SelectionViewPart elementSelector;

	private final TreeViewer tree;

	SelectionHighlighter(TreeViewer tree, SelectionViewPart elementSelector) {
		this.tree=tree;
		this.elementSelector=elementSelector;
	}

	public void selectionChanged(SelectionChangedEvent event) {
		if (event.getSelection() instanceof TreeSelection) {
			TreeSelection selection=(TreeSelection)event.getSelection(); 
			// Empty or multiple selections change nothing, so the previous highlighting stays in
			// place.
			if (selection.size()==1) {
				Object selectedObject=selection.getFirstElement();
				if (selectedObject instanceof TraceTreeNode) {
					EModelElement selectedElement=((TraceTreeNode)selectedObject).getElement();
					highlight(selectedElement);
				} else if (selectedObject instanceof RelationNode) {
					// With null, equals fails for every item, so all items with an element go back
					// to the default font.
					highlight(null);
					RelationNode relationNode=(RelationNode)selectedObject;
					elementSelector.selectModel(relationNode.getType());
				}
			}
		}
	}

	private void highlight(EModelElement element) {
		highlightItems(tree.getTree().getItems(),element);
	}

	/**
	 * Visits items depth-first. An item whose data is not a TraceTreeNode keeps its style, but its
	 * children are still visited. Display.getCurrent is non-null only on the UI thread, where
	 * selection events arrive.
	 */
	private void highlightItems(TreeItem[] items, EModelElement element) {
		for (TreeItem item : items) {
			if ((item.getData()!=null) && (item.getData() instanceof TraceTreeNode)) {
				EModelElement newElement=((TraceTreeNode)item.getData()).getElement();
				// A node without an element is drawn red in the default font, whatever is
				// selected.
				if (newElement==null) {
					item.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
					item.setFont(DetailRenderer.defaultFont);
				} else if (newElement.equals(element)) {
					item.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
					item.setFont(DetailRenderer.boldFont);
				} else {
					item.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
					item.setFont(DetailRenderer.defaultFont);
				}
			}
			highlightItems(item.getItems(),element);
		}
	}
}
