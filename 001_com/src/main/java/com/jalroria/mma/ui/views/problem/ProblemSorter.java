/*
 * Sorts the problem table by one column's key, ascending or descending. Header clicks change the
 * column and direction through setSortColumn, and compare reads that state on each comparison.
 */
package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.problem.Problem;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

class ProblemSorter extends ViewerSorter {
	
	final ProblemTable problemTable;

	private int sortColumn = 0;

	private boolean ascending = true;

	ProblemSorter(ProblemTable problemTable) {
		this.problemTable = problemTable;
	}

	/**
	 * Takes both rows' keys from the current column, then calls the base comparison with the keys
	 * swapped for descending order. A column outside 0 to 5 leaves both keys null.
	 */
	public int compare(Viewer viewer, Object e1, Object e2) {
		Object p1 = null;
		Object p2 = null;
		Problem a1 = (Problem) e1;
		Problem a2 = (Problem) e2;
		// columns: 0 severity, 1 item, 2 problem, 3 subject, 4 metaclass, 5 metamodel
		if (sortColumn == 0) {
			// Severity sorts by the category's order value, not by its name.
			p1 = a1.getCategory().getOrder();
			p2 = a2.getCategory().getOrder();
		} else if (sortColumn == 1) {
			p1 = ModelElementAccess.getElementName(a1.getElement());
			p2 = ModelElementAccess.getElementName(a2.getElement());
		} else if (sortColumn == 2) {
			p1 = a1.getMessage();
			p2 = a2.getMessage();
		} else if (sortColumn == 3) {
			p1 = a1.getSubjectName();
			p2 = a2.getSubjectName();
		} else if (sortColumn == 4) {
			p1 = a1.getMetaClassName();
			p2 = a2.getMetaClassName();
		} else if (sortColumn == 5) {
			p1 = ProblemTable.getMetamodelName(a1);
			p2 = ProblemTable.getMetamodelName(a2);
		} 

		if (ascending)
			return super.compare(viewer, p1, p2);
		else
			return super.compare(viewer, p2, p1);
	}

	/**
	 * Choosing the current column again flips the direction, and choosing a different column
	 * starts ascending. For example, from column 2 ascending: choose 2 and it becomes descending;
	 * then choose 4 and it becomes column 4 ascending.
	 */
	public void setSortColumn(int column) {
		if (sortColumn == column) {
			ascending = !ascending;
		} else
			ascending = true;
		sortColumn = column;
	}
}
