/*
 * Deletes the selected value by shifting each later value down one index and removing the last
 * key, which keeps the keys contiguous. It then selects a nearby row and updates the buttons.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RemoveRowListener implements SelectionListener
{

	private ValueListDialog owner;

	RemoveRowListener(ValueListDialog owner)
	{
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event)
	{
		int i;
		if (owner.selection instanceof StructuredSelection)
		{
			Integer current = (Integer)((StructuredSelection)owner.selection).getFirstElement();
			for (i = current.intValue(); i < owner.values.size() - 1; i++)
			{
				owner.values.put(i, owner.values.get(i + 1));
			}
			owner.values.remove(Integer.valueOf(owner.values.size() - 1));
			owner.tableViewer.refresh();
			// Removing the last row selects the row before it; otherwise the same index stays
			// selected and now holds the next value. With 4 values, removing 3 selects 2.
			if (current.intValue() == owner.values.size())
			{
				owner.tableViewer.setSelection(new StructuredSelection(Integer.valueOf(current
						.intValue() - 1)));
			}
			else
			{
				owner.tableViewer.setSelection(new StructuredSelection(current));
			}
		}
		owner.updateButtons();
	}

	public void widgetDefaultSelected(SelectionEvent event)
	{

	}
}
