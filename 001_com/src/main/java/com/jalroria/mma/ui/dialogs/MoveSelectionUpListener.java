/*
 * Moves a contiguous block of selected strings up one place while the up button is enabled. It
 * takes the item just before the block and reinserts it after the block.
 */
package com.jalroria.mma.ui.dialogs;

import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class MoveSelectionUpListener implements SelectionListener
{

	DualListSelectionDialog owner;

	MoveSelectionUpListener(DualListSelectionDialog owner)
	{
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event)
	{
		if (owner.upButton.getEnabled())
		{
			List items = owner.visibleList.getSelectedItems();
			int firstIndex = owner.visibleList.strings.indexOf(items.get(0));
			int lastIndex = firstIndex + items.size();
			String movedItem = (String)owner.visibleList.strings.get(firstIndex - 1);
			owner.visibleList.strings.remove(movedItem);
			// With [a, b, c, d] and b, c selected: a is removed, leaving [b, c, d], and is added
			// at 2, giving [b, c, a, d].
			owner.visibleList.strings.add(lastIndex - 1, movedItem);
			owner.visibleList.viewer.refresh();
			owner.visibleList.viewer.setSelection(new StructuredSelection(items), true);
		}
	}

	public void widgetDefaultSelected(SelectionEvent event)
	{

	}

}
