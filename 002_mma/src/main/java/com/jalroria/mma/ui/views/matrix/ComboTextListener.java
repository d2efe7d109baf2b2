/*
 * Turns a combo selection into a page change on the matrix panel by looking up the combo text in
 * the item list, then refreshing the viewer and rebuilding the grid, as the button group does.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.List;

import com.jalroria.mma.ui.views.context.ItemPanels;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;

class ComboTextListener implements SelectionListener {

	final MatrixPanel owner;
	private final List items;
	private final Combo combo;

	ComboTextListener(MatrixPanel view, List theItems, Combo theCombo) {
		owner = view;
		items = theItems;
		combo = theCombo;
	}

	public void widgetSelected(SelectionEvent e) {
		// indexOf gives -1 when the text is not among the items, and that -1 is stored as the
		// page.
		owner.currentPage = items.indexOf(combo.getText());
		if (owner.sourceElements.isEmpty()) {
			ItemPanels.refreshViewer(owner.matrixViewer, null);

		} else {
			ItemPanels.refreshViewer(owner.matrixViewer, (EModelElement)owner.sourceElements.iterator().next());
		
		}
		owner.rebuildGrid(owner.matrixComposite, owner.headerWidth, 2);
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

}
