/*
 * Forwards each about-to-show event of the table's popup menu to
 * ActivationTableView.fillContextMenu, which refills the just-emptied menu for the current
 * selection.
 */
package com.jalroria.mma.ui.views.activation;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

class ContextMenuListener implements IMenuListener
{
	final ActivationTableView view;

	ContextMenuListener(ActivationTableView view)
	{
		this.view = view;
	}

	@Override
	public void menuAboutToShow(IMenuManager mgr)
	{
		view.fillContextMenu(mgr);
	}
}
