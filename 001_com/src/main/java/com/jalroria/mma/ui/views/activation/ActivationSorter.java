/*
 * Orders the rows of the activation table by one of two text keys taken from each row's Activation
 * element. Choosing the same column again flips the direction, and choosing a different column
 * resets it to ascending.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.data.modelaccess.ModelLabels;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

class ActivationSorter extends ViewerSorter
{
	private int column = 0;

	private boolean ascending = true;

	/**
	 * Column 0 compares element labels and column 1 compares ActivationTableView.getOwnerName; any
	 * other column leaves both keys null. Descending order swaps the arguments to the base
	 * comparison instead of negating its result.
	 */
	public int compare(Viewer viewer, Object object1, Object object2)
	{
		String element1 = null;
		String element2 = null;

		EModelElement m1 = ((Activation) object1).getElement();
		EModelElement m2 = ((Activation) object2).getElement();
		if (column == 0) {
			element1 = ModelLabels.getElementLabel(m1);
			element2 = ModelLabels.getElementLabel(m2);

		} else
			if (column == 1) {
				element1 = ActivationTableView.getOwnerName(m1);
				element2 = ActivationTableView.getOwnerName(m2);
			}

		if (ascending) {
			return super.compare(viewer, element1, element2);
		} else {
			return super.compare(viewer, element2, element1);
		}
	}

	public void setSortColumn(int column)
	{
		// Example: when column 1 is chosen while column 0 is active, the result is ascending, and
		// choosing 1 again gives descending.
		if (this.column == column)
			ascending = !ascending;
		else
			ascending = true;

		this.column = column;
	}
}
