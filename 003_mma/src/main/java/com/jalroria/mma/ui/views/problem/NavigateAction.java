package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.CommonUi;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/**
 * Action defined for showing the context of a problem in the explorer.
 * 
 */
class NavigateAction extends Action {
	/**
	 * Element for which the action is defined.
	 */
	private final EModelElement element;

	/**
	 * Default constructor.
	 * 
	 * @param e
	 *            element to display
	 * @param name
	 *            element name
	 */
	NavigateAction(final EModelElement e, final String name) {
		// A null element is accepted here; run() then does nothing.
		element = e;
		setImageDescriptor(CommonUi.getExplorerKind().getImageDescriptor());
		// The text is built once, with the explorer view name current at construction, so later
		// changes to that name are not reflected.
		setText("Navigate to " + name + " in " + ToolAccessRegistry.getUIAccess().getExplorerViewName());
		setToolTipText("");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		if (element != null) {
			ToolAccessRegistry.getUIAccess().selectItemInExplorer(element);
		}
	}
}
