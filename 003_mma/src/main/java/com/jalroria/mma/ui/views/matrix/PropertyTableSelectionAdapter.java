/*
 * Menu action that opens the property table view and shows the elements linked to one element in
 * the panel's matrix model: predecessors when incoming, successors otherwise.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PropertyTableSelectionAdapter extends SelectionAdapter
{
	
	final MatrixPanel matrixView;
	
	private final boolean incoming;
	
	private final EModelElement element;
	
	PropertyTableSelectionAdapter(final MatrixPanel matrixView, boolean incoming, EModelElement element)
	{
		this.matrixView = matrixView;
		this.incoming = incoming;
		this.element = element;
	}
	
	public void widgetSelected(SelectionEvent e)
	{
		// The view is opened before its shared instance is given the set.
		PropertyTableView.open();
		final Set s;
		if (incoming)
		{
			s = matrixView.matrixModel.getPredecessors(element);
		}
		else
		{
			s = matrixView.matrixModel.getSuccessors(element);
		}
		PropertyTableView.instance.showItems(null, s, null);
	}
}
