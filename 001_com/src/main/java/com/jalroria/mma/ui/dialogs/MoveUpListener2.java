/*
 * Moves the selected value one place up by swapping it with the previous entry in the owner's
 * index-keyed value map, then selects it at its new index.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class MoveUpListener2 implements SelectionListener
{

	private ValueListDialog owner;

	MoveUpListener2(ValueListDialog owner)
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
			// Row 0 stays where it is. With row 3 selected, rows 3 and 2 swap and row 2 is
			// selected.
			if (current > 0)
			{
				Object temp = owner.values.get(current);
				owner.values.put(current, owner.values.get(current - 1));
				owner.values.put(current - 1, temp);
				owner.tableViewer.refresh();
				owner.tableViewer
						.setSelection(new StructuredSelection(Integer.valueOf(current - 1)));
			}
		}
	}

	public void widgetDefaultSelected(SelectionEvent event)
	{

	}
}
