package com.jalroria.mma.ui.views.matrix;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;

class ComboTextListener implements SelectionListener {

	final ConnectionMatrixView owner;
	private final List items;
	private final Combo combo;

	ComboTextListener(ConnectionMatrixView view, List theItems, Combo theCombo) {
		owner = view;
		items = theItems;
		combo = theCombo;
	}

	public void widgetSelected(SelectionEvent e) {
		// The page index is the combo text's position in items, or -1 when the text is not listed.
		owner.pageIndex = items.indexOf(combo.getText());
		// The info panel shows the first source element, or null when there are none.
		if (owner.sourceElements.isEmpty()) {
			owner.infoPanel.refreshViewer(owner.matrixViewer, null);

		} else {
			owner.infoPanel.refreshViewer(owner.matrixViewer, (EModelElement)owner.sourceElements.iterator().next());
		
		}
		owner.refresh();
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

}
