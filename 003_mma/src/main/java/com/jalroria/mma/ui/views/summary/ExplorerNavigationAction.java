/*
 * Toolbar action of the summary view that selects the current element in the tool's explorer view.
 * Its tooltip names that view as reported by the UI access adapter.
 */
package com.jalroria.mma.ui.views.summary;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.views.context.ContextAction;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.IToolBarManager;

final class ExplorerNavigationAction extends ContextAction {

	public ExplorerNavigationAction(IToolBarManager manager) {
		super(manager, "Navigate to Explorer View", 
			CommonUi.getExplorerKind().getImageDescriptor(), 
			"Navigate to " + ToolAccessRegistry.getUIAccess().getExplorerViewName());
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		ToolAccessRegistry.getUIAccess().selectItemInExplorer((EModelElement)getValue());
	}
	
	/**
	 * Keeps an EModelElement as it is; any other object, including null, becomes null.
	 */
	protected EModelElement toElement(Object object) {
		return (object instanceof EModelElement) ? (EModelElement)object : null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Object computeValue(Object object) {
		return toElement(object);
	}
	
}
