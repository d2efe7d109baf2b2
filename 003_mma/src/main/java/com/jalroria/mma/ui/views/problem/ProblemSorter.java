package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sorter for problems, which uses the standard comparison enhanced to know that status represents a number.
 * 
 */
class ProblemSorter extends ViewerSorter {
	/**
	 * Column to sort.
	 */
	private int sortColumn = 0;
	/**
	 * Direction of sorting.
	 */
	private boolean ascending = true;

	/**
	 * Containing table.
	 */
	final ProblemTable table;

	/**
	 * Default constructor.
	 * 
	 * @param x
	 *            containing table
	 */
	ProblemSorter(final ProblemTable x) {
		super();
		table = x;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		// Both keys stay null for a column index outside 0 to 5.
		Object a1 = null;
		Object a2 = null;

		Problem p1 = (Problem) e1;
		Problem p2 = (Problem) e2;

		if (sortColumn == 0) {
			// Column 0 compares the order value of the problem kind instead of its text.
			a1 = p1.getKind().getOrder();
			a2 = p2.getKind().getOrder();
		} else if (sortColumn == 1) {
			a1 = ModelElementAccess.getElementText(p1.getModelElement());
			a2 = ModelElementAccess.getElementText(p2.getModelElement());
		} else if (sortColumn == 2) {
			a1 = p1.getMessage();
			a2 = p2.getMessage();
		} else if (sortColumn == 3) {
			a1 = p1.getDetail();
			a2 = p2.getDetail();
		} else if (sortColumn == 4) {
			a1 = p1.getName();
			a2 = p2.getName();
		} else if (sortColumn == 5) {
			a1 = ProblemTable.getItemName(p1);
			a2 = ProblemTable.getItemName(p2);
		}
		// Descending order is obtained by swapping the arguments, not by negating the result.
		if (ascending) {
			return super.compare(viewer, a1, a2);
		} else {
			return super.compare(viewer, a2, a1);
		}
	}

	/**
	 * Set column to sort as well as the direction of the sorting.
	 * 
	 * @param columnX
	 *            column number
	 */
	public void setSortColumn(int columnX) {
		// Must run before sortColumn is updated, since it compares with the previous column.
		if (sortColumn == columnX) {
			// Toggle to reverse the sorting order.
			ascending = !ascending;
		} else {
			// Switch to ascending order for the new column.
			ascending = true;
		}
		sortColumn = columnX;
	}
}
