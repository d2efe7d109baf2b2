/*
 * Toolbar action that selects, in the tool's explorer, the model element behind the node the
 * guidance view last reported. GuidanceView.notifyListeners calls update on it with a resolved
 * node, and computeValue keeps only ModelNode values.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.views.context.ContextAction;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.IContributionManager;

final class ExplorerNavigationAction extends ContextAction {

	final GuidanceView view;

	public ExplorerNavigationAction(GuidanceView view, IContributionManager targetMenu) {
		super(targetMenu, "", CommonUi.getExplorerKind().getImageDescriptor(), "Navigate to " + ToolAccessRegistry.getUIAccess().getExplorerViewName());
		this.view = view;
	}

	@Override
	public void run() {
		final ModelNode item = (ModelNode) getValue();
		// Null when the last reported object was not a ModelNode.
		if (item == null) {
			return;
		}
		final EModelElement element = item.getElement();
		ToolAccessRegistry.getUIAccess().selectItemInExplorer(element);
	}

	protected ModelNode asRecord(Object value) {
		if (value instanceof ModelNode) {
			return (ModelNode) value;
		}
		return null;
	}

	@Override
	protected Object computeValue(Object object) {
		// Any non-ModelNode, including null, yields null.
		return asRecord(object);
	}
}
