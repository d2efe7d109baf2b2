/*
 * Keeps the file page's chosen target type in step with its combo, refreshing the guidance text
 * and revalidating the page on each selection.
 */
package com.jalroria.mma.ui.wizards;

import java.util.List;

import com.jalroria.mma.data.metamodel.MetaClass;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ListSelectionHandler
				extends SelectionAdapter
{
	final ModelFilePage owner;
	private final List items;

	ListSelectionHandler( ModelFilePage owner, List items)
	{
		this.owner = owner;
		this.items = items;
	}

	public void widgetSelected( final SelectionEvent e)
	{
		// The items list must be in the same order as the combo entries, because the selection
		// index picks from it.
		owner.targetType = (MetaClass) items.get( owner.targetCombo.getSelectionIndex());

		owner.descriptionText.setText( owner.guidance.metaClassPage( GuidanceTextListener.builtKind( owner.targetType)));
		owner.validatePage();
	}

}
