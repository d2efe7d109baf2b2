package com.jalroria.mma.ui.views.problem;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Hands the problems selected in the table on as the selection of the view that shows it.
 */
class ProblemSelectionListener implements ISelectionChangedListener {

	private final ProblemTable table;

	ProblemSelectionListener(ProblemTable table) {
		this.table = table;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		table.owner.setSelectedItems(table.getSelectedItems());
	}
}
