/*
 * Keeps a group of page buttons behaving as a radio set for the matrix panel. A click on a button
 * carrying Integer data selects only that button, stores the Integer as the owner's current page,
 * refreshes the owner's viewer and rebuilds its grid.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Iterator;
import java.util.List;

import com.jalroria.mma.ui.views.context.ItemPanels;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

class ButtonGroupListener implements SelectionListener {

	final MatrixPanel owner;
	private final List buttons;

	ButtonGroupListener(MatrixPanel view, List theButtons) {
		owner = view;
		buttons = theButtons;
	}

	public void widgetSelected(SelectionEvent e) {
		if (e.getSource() instanceof Button) {
			Button clickedButton = (Button)e.getSource();
			Object pageIndex = clickedButton.getData();
			// Buttons without Integer data are ignored, so selection and page stay unchanged.
			if (pageIndex instanceof Integer) {
				for (Iterator it = buttons.iterator(); it.hasNext();) {
					Button button = (Button)it.next();
					if (button.equals(clickedButton)) {
						button.setSelection(true);
					} else {
						button.setSelection(false);
					}
				}
				owner.currentPage = ((Integer)pageIndex).intValue();
				// With no source elements the viewer is refreshed with null; otherwise the first
				// element from the collection's iterator is used.
				if (owner.sourceElements.isEmpty()) {
					ItemPanels.refreshViewer(owner.matrixViewer, null);
				} else {
					ItemPanels.refreshViewer(owner.matrixViewer, (EModelElement)owner.sourceElements.iterator().next());
				}
				owner.rebuildGrid(owner.matrixComposite, owner.headerWidth, 2);
			}
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

}
