package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

import com.jalroria.mma.ui.views.context.ItemPanels;
import com.jalroria.mma.ui.views.context.ModelSelectionView;

/**
 * Selection highlighter. Shows the tree items that reference the selected
 * element in bold.
 */
final class TreeSelectionHighlighter implements ISelectionChangedListener {

    /** Containing tree. */
    private final TreeViewer treeViewer;

    /**
     * Receives the kind of a selected relation group.
     */
    private final ModelSelectionView controller;

    /**
     * Creates an instance.
     * 
     * @param tree
     *            tree container
     */
    TreeSelectionHighlighter(TreeViewer tree, ModelSelectionView tv) {
	this.treeViewer = tree;
	this.controller = tv;
    }

    /**
     * Only single selections are handled, so empty or multiple selections keep the current
     * styling. A trace node bolds every item with the same element. A relation group clears
     * bolding and forwards its kind.
     */
    @Override
    public void selectionChanged(SelectionChangedEvent event) {
	if (event.getSelection() instanceof TreeSelection) {
	    TreeSelection selection = (TreeSelection) event.getSelection();
	    if (selection.size() == 1) {
		Object selected = selection.getFirstElement();
		if (selected instanceof TraceNode) {
		    TraceNode parentNode = (TraceNode) selected;
		    EModelElement element = parentNode.getElement();
		    highlightFor(element);
		} else if (selected instanceof RelationGroup) {
		    // Passing null bolds nothing, since equals(null) is false for any non-null node
		    // element.
		    highlightFor(null);
		    RelationGroup rb = (RelationGroup) selected;
		    controller.setSelectedKind(rb.getKind());
		}
	    }
	}
    }

    /**
     * Highlights the corresponding items in the tree.
     * 
     * @param element
     *            tree element to check, may be {@code null}
     */
    private void highlightFor(EModelElement element) {
	highlightItems(this.treeViewer.getTree().getItems(), element);
    }

    /**
     * Highlights the tree items that reference the model element.
     * 
     * @param items
     *            tree items to check
     * @param element
     *            element to check, may be {@code null}
     */
    private void highlightItems(TreeItem[] items, EModelElement element) {
	// Recurses through every created item. Items without TraceNode data keep their styling, but
	// their children are still visited.
	for (TreeItem item : items) {
	    if ((item.getData() != null) && (item.getData() instanceof TraceNode)) {
		EModelElement node = ((TraceNode) item.getData()).getElement();
		if (node == null) {
		    // Must run on the UI thread, since Display.getCurrent is null elsewhere. Nodes without
		    // an element are marked red.
		    item.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
		    item.setFont(ItemPanels.DEFAULT_FONT);
		} else if (node.equals(element)) {
		    item.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		    item.setFont(ItemPanels.BOLD_FONT);
		} else {
		    item.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		    item.setFont(ItemPanels.DEFAULT_FONT);
		}
	    }
	    highlightItems(item.getItems(), element);
	}
    }
}
