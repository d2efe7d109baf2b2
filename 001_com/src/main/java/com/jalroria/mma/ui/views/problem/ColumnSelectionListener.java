/*
 * Header click handler for one column. It passes the column index to the shared sorter, which
 * picks the column or flips the direction, and then refreshes the viewer so the rows are sorted
 * again.
 */
package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.ui.views.detail.DetailRenderer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ColumnSelectionListener extends SelectionAdapter {
	
	final ProblemTable problemTable;

	private final int columnId;

	ColumnSelectionListener(ProblemTable problemTable, int columnId) {
		this.problemTable = problemTable;
		this.columnId = columnId;
	}

	public void widgetSelected(SelectionEvent e) {
		problemTable.sorter.setSortColumn(columnId);

		DetailRenderer.refreshViewer(problemTable.viewer, null);
	}
}
