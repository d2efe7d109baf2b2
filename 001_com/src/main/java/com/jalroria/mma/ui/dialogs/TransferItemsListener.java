/*
 * Moves the selected strings from one list panel to another. Each string is appended to the target
 * and removed from the source, both viewers are refreshed, and the owner's buttons are updated.
 * The direction depends only on which panel is passed as the source.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class TransferItemsListener implements SelectionListener
{
	private ListPanel sourceList;
	private ListPanel targetList;

	DualListSelectionDialog owner;

	public TransferItemsListener(DualListSelectionDialog owner, ListPanel source, ListPanel target)
	{
		this.owner = owner;
		sourceList = source;
		targetList = target;
	}

	public void widgetSelected(SelectionEvent event)
	{
		if (sourceList.selection instanceof StructuredSelection)
		{
			for (Object item : ((StructuredSelection)sourceList.selection).toList())
			{
				// Items that are not strings are skipped.
				if (item instanceof String)
				{
					targetList.strings.add((String)item);
					sourceList.strings.remove((String)item);
				}
			}
			sourceList.viewer.refresh();
			targetList.viewer.refresh();
		}
		owner.updateButtons();
	}

	public void widgetDefaultSelected(SelectionEvent event)
	{}
}
