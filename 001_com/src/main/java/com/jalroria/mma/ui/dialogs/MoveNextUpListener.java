/*
 * Moves a contiguous block of selected strings down one place while the down button is enabled. It
 * takes the item just after the block and reinserts it before the block.
 */
package com.jalroria.mma.ui.dialogs;

import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class MoveNextUpListener implements SelectionListener
{

	DualListSelectionDialog owner;

	MoveNextUpListener(DualListSelectionDialog owner)
	{
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event)
	{
		if (owner.downButton.getEnabled())
		{
			List items = owner.visibleList.getSelectedItems();
			int firstIndex = owner.visibleList.strings.indexOf(items.get(0));
			int lastIndex = firstIndex + items.size();
			String movedItem = (String)owner.visibleList.strings.get(lastIndex);
			owner.visibleList.strings.remove(movedItem);
			// With [a, b, c, d] and b, c selected: firstIndex is 1 and lastIndex is 3, so d is
			// removed and reinserted at 1, giving [a, d, b, c].
			owner.visibleList.strings.add(firstIndex, movedItem);
			owner.visibleList.viewer.refresh();
			owner.visibleList.viewer.setSelection(new StructuredSelection(items), true);
		}
	}

	public void widgetDefaultSelected(SelectionEvent event)
	{

	}

}
