/*
 * Runs the Inactivate menu entry for the items captured when the menu was built.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.engine.binding.ActivationManager;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

class InactivateAction extends Action
{
	final ActivationTableView view;

	private final Set items;

	InactivateAction(ActivationTableView view, Set items)
	{
		this.view = view;
		this.items = items;
	}

	@Override
	public void run()
	{
		int n = items.size();
		// Example: with 3 active entries and 2 selected items, the 2 are deactivated one at a
		// time; with 3 selected items, clearAll runs instead.
		if (ActivationManager.getDefaultManager().getActive().size() != n) {
			for (Object o : items) {
				EModelElement m = (EModelElement) o;
				ActivationManager.getDefaultManager().tryDeactivate(m);
			}
		} else {
			ActivationManager.getDefaultManager().clearAll();
		}
	}
}
