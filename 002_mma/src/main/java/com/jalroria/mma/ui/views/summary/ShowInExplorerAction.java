/*
 * This contextual summary-view action selects the current element in the modelling tool's explorer
 * view. Its value comes from computeValue, which keeps only model elements.
 */
package com.jalroria.mma.ui.views.summary;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.views.navigation.ContextualAction;

import org.eclipse.emf.ecore.EModelElement;

final class ShowInExplorerAction extends ContextualAction {

	public ShowInExplorerAction() {

		super("Show in " + ToolAccessRegistry.getUIAccess().getExplorerViewName(),
				CommonUi.getExplorerKind().getImageDescriptor(),
				"Show in " + ToolAccessRegistry.getUIAccess().getExplorerViewName());

	}

	@Override
	public void run() {

		EModelElement element = (EModelElement) getValue();
		ToolAccessRegistry.getUIAccess().selectItemInExplorer(element, true);

	}

	/**
	 * Returns the object as a model element, or null for anything else.
	 */
	protected EModelElement asElement(Object o) {
		EModelElement element = null;

		if (o instanceof EModelElement) {
		    element = (EModelElement) o;
		}

		return element;
	}

	@Override
	protected Object computeValue(Object o) {

		return asElement(o);

	}

}
