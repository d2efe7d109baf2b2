/*
 * Action labelled "Show <kind name> in Diagram Editor" that selects the handle's view in the
 * diagram editor.
 */
package com.jalroria.mma.ui.views.navigation;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.relation.DiagramContent;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.CommonUi;

import java.util.Collections;

import org.eclipse.jface.action.Action;

public class ShowInDiagramAction
extends Action {

	private final DiagramContent handle;

	public ShowInDiagramAction(final DiagramContent handle) {
		this.handle = handle;
		setImageDescriptor(CommonUi.getExplorerKind().getImageDescriptor());
		// The activation manager must know a kind for the handle; a null kind makes the
		// constructor throw when reading its name.
		Metaclass item = ActivationManager.getInstance().getKind(handle);
		String name = item.getName();
		setText("Show " + name + " in Diagram Editor");
		setToolTipText("");
	}

	@Override
	public void run() {
		if (handle != null) {
			// Hands over a one-element set holding the handle's view.
			ToolAccessRegistry.getUIAccess().selectInDiagramEditor(
					Collections.singleton(handle.getView()));
		}
	}
}
