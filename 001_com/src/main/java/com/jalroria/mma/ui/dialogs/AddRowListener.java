/*
 * Inserts a new row into the dialog's index-keyed row map, fills each column with a default, then
 * refreshes the table, selects the new row and updates the buttons.
 */
package com.jalroria.mma.ui.dialogs;

import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class AddRowListener implements SelectionListener
{

	private InstanceTableDialog owner;

	AddRowListener(InstanceTableDialog owner)
	{
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event)
	{
		int i, value;

		Object[] row = new Object[owner.columnLabels.size()];
		String columnLabel;
		String defaultValue;
		// A column's default is used only if it is among that column's choices; otherwise the
		// column's first choice is taken.
		for (i = 1; i <= row.length; i++)
		{
			columnLabel = (String)owner.columnLabels.get(i - 1);
			defaultValue = (String)owner.defaults.get(columnLabel);
			if (defaultValue != null
					&& ((List)owner.choicesByColumn.get(columnLabel)).contains(defaultValue))
			{
				row[i - 1] = defaultValue;
			}
			else
			{
				row[i - 1] = ((List)owner.choicesByColumn.get(owner.columnLabels.get(i - 1)))
						.get(0);
			}
		}
		// The new row goes just after the selected row. It goes at index 0 if nothing is selected,
		// and at the end if the selection is not structured.
		if (owner.selection instanceof StructuredSelection)
		{
			if (((StructuredSelection)owner.selection).isEmpty())
			{
				value = 0;
			}
			else
			{
				value = ((Integer)((StructuredSelection)owner.selection).getFirstElement())
						.intValue() + 1;
			}
			// Later rows are shifted up starting from the end, so none is overwritten. With 4 rows
			// and row 1 selected, rows 3 and 2 move to 4 and 3, and the new row takes index 2.
			for (i = owner.rows.size(); i > value; i--)
			{
				owner.rows.put(i, owner.rows.get(i - 1));
			}
			owner.rows.put(value, row);
			owner.tableViewer.refresh();
			owner.tableViewer.setSelection(new StructuredSelection(Integer.valueOf(value)));
		}
		else
		{
			owner.rows.put(owner.rows.size(), row);
			owner.tableViewer.refresh();
			owner.tableViewer.setSelection(new StructuredSelection(Integer
					.valueOf(owner.rows.size() - 1)));
		}
		owner.updateButtons();
	}

	public void widgetDefaultSelected(SelectionEvent event)
	{

	}
}
