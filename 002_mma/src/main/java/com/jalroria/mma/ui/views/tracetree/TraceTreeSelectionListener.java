/*
 * Reacts to selections in the trace tree. Selecting an element node gives the highlight font to
 * every row that shows the same model element, and all other element rows get the default font.
 * Selecting a group clears the highlighting and selects the group's element in the property view.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.modelaccess.relation.Wrapped;
import com.jalroria.mma.ui.common.Dialogs;
import com.jalroria.mma.ui.views.navigation.SelectionProviderBase;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

final class TraceTreeSelectionListener implements ISelectionChangedListener {

	private final SelectionProviderBase propertyView;
	private final TreeViewer viewer;

	TraceTreeSelectionListener(final TreeViewer treeViewer, final SelectionProviderBase part) {
		this.viewer = treeViewer;
		this.propertyView = part;
	}

	@Override
	public void selectionChanged(final SelectionChangedEvent event) {
		if (event.getSelection() instanceof TreeSelection) {
			final TreeSelection selection = (TreeSelection) event.getSelection();
			// Only single selections act; empty or multiple selections leave the fonts and the
			// property view unchanged.
			if (selection.size() == 1) {
				final Object selected = selection.getFirstElement();
				if (selected instanceof ElementNode) {
					final EModelElement e = ((ElementNode) selected).getDisplayElement();
					this.highlightElement(e);

				} else if (selected instanceof NodeGroup) {
					// Null matches no row, so every row with a display element goes back to the
					// default font.
					this.highlightElement(null);
					final NodeGroup group = (NodeGroup) selected;
					this.propertyView.selectEntry(group.getElement());
				}
			}
		}
	}

	private void highlightElement(final EModelElement modelItem) {
		this.updateItemFonts(this.viewer.getTree().getItems(), modelItem);
	}

	private void updateItemFonts(final TreeItem[] items, EModelElement modelItem) {
		// Both the target and each row element are unwrapped before the comparison, so a wrapper
		// and the element it wraps count as equal.
		if (modelItem instanceof Wrapped) {
			modelItem = ((Wrapped) modelItem).getWrapped();
		}
		for (final TreeItem item : items) {
			if (item.getData() != null && item.getData() instanceof ElementNode) {
				EModelElement e = ((ElementNode) item.getData()).getDisplayElement();
				if (e instanceof Wrapped) {
					e = ((Wrapped) e).getWrapped();
				}
				// A row with no display element is marked in red instead of being compared.
				if (e == null) {
					item.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
					item.setFont(Dialogs.FONT_DEFAULT);
				} else if (e.equals(modelItem)) {
					item.setFont(Dialogs.FONT_HIGHLIGHT);
				} else {
					item.setFont(Dialogs.FONT_DEFAULT);
				}
			}
			// Recurses into all children, including those of non-ElementNode items, so nested rows
			// are reached.
			this.updateItemFonts(item.getItems(), modelItem);
		}
	}
}
