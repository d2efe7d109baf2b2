/*
 * Selection listener for an element link row: clicking it selects the first element of the owner's
 * values list in the tool's model explorer, and does nothing while that list is null.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ExplorerSelectionListener implements SelectionListener
{
	final ElementLinkRow owner;

	ExplorerSelectionListener(ElementLinkRow listRow)
	{
		this.owner = listRow;
	}

	public void widgetDefaultSelected(SelectionEvent event)
	{
		// ok, no action here
	}

	public void widgetSelected(SelectionEvent e)
	{
		if(owner.owner.values != null)
		{
			ToolAccessRegistry.getUIAccess().selectItemInExplorer(
						(EModelElement)owner.owner.values.get( 0 ));
		}
	}
}
