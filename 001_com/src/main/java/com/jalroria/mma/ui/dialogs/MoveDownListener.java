/*
 * Moves the selected table row one place down by swapping it with the next entry in the owner's
 * index-keyed row map, then selects that row at its new index.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class MoveDownListener implements SelectionListener
{

	private InstanceTableDialog owner;

	MoveDownListener(InstanceTableDialog owner)
	{
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event)
	{
		int current;
		if (owner.selection instanceof StructuredSelection)
		{
			current = ((Integer)((StructuredSelection)owner.selection).getFirstElement())
					.intValue();
			// The last row stays where it is. With 5 rows and row 2 selected, rows 2 and 3 swap
			// and row 3 is selected.
			if (current < owner.rows.size() - 1)
			{
				Object temp = owner.rows.get(current);
				owner.rows.put(current, owner.rows.get(current + 1));
				owner.rows.put(current + 1, temp);
				owner.tableViewer.refresh();
				owner.tableViewer
						.setSelection(new StructuredSelection(Integer.valueOf(current + 1)));
			}
		}
	}

	public void widgetDefaultSelected(SelectionEvent event)
	{
	}
}
