/*
 * Menu action labelled "Navigate to <name> in <explorer view>" that selects the unwrapped element
 * in the tool's explorer. The label uses the given name, or else the activation kind's name, or
 * else the item kind's label. The action is enabled only when the isReference flag is set.
 */
package com.jalroria.mma.ui.views.navigation;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.CommonUi;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

public class NavigateToExplorerAction
extends Action {

	private final EModelElement element;

	public NavigateToExplorerAction(
			final EModelElement element,
			final String name,
			final boolean isReference) {
		this.element = ModelElementHelper.unwrapElement(element);
		setImageDescriptor(CommonUi.getExplorerKind().getImageDescriptor());

		String elementName = name;
		// The kind is looked up on the element as passed, while the fallback label reads the
		// unwrapped element.
		Metaclass item = ActivationManager.getInstance().getKind(element);
		if (elementName == null) {
			if (item == null) {
				elementName = ModelElementAccess.getItemKind(this.element).getLabel();
			} else {
				elementName = item.getName();
			}
		}
		setText("Navigate to "
				+ elementName
				+ " in "
				+ ToolAccessRegistry
						.getUIAccess().getExplorerViewName());
		setToolTipText("");
		setEnabled(isReference);
	}

	@Override
	public void run() {
		// A null element, for instance one that unwrapped to null, makes run do nothing.
		if (element != null) {
			ToolAccessRegistry.getUIAccess().selectItemInExplorer(
					element,
					true);
		}
	}
}
