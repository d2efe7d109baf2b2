/*
 * Context-menu action that selects one model element in the tool's explorer view. Its label, for
 * example "Navigate to item in " plus the explorer view name, is built once at construction from
 * the endpoint word.
 */
package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.DialogUtils;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/**
 * Shows a model element in explorer.
 */
class NavigateToAction extends Action {

	private final EModelElement element;

	NavigateToAction(EModelElement element, String endpoint) {
		this.element = element;
		setImageDescriptor(DialogUtils.getNavigateIcon().getImageDescriptor());
		setText("Navigate to " + endpoint + " in "
				+ ToolAccessRegistry.getUIAccess().getExplorerViewName());
		setToolTipText("");
	}

	/**
	 * A null element makes the action do nothing instead of passing null to the explorer.
	 */
	public void run() {
		if (element != null)
			ToolAccessRegistry.getUIAccess().selectItemInExplorer(element);
	}
}
