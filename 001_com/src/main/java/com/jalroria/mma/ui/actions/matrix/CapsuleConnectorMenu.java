/*
 * Builds the "Capsule Connectors" submenu for a capsule, with a connector icon and a fixed menu
 * id. It adds three MatrixSelectionAction entries, each with its own CapsuleConnectorSource. They
 * cover explicitly connected ports, potentially connected ports, and potential connections in
 * wrapped form, labelled as parts.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Shell;

public class CapsuleConnectorMenu {

	private static final String capsuleActionId = "com.jalroria.mma.action.matrix.capsule";

	static MenuManager createMenu(Shell shell, EModelElement capsule) {
		MenuManager analysisMenu = new MenuManager("Capsule Connectors", ImageRegistry.descriptorFor(UmlItemKinds.CONNECTOR), capsuleActionId); 
		// After the label, the two flags are potential and then wrapped.
		analysisMenu.add(new MatrixSelectionAction(shell, capsule, new CapsuleConnectorSource(capsule, "All Explicitly Connected Ports", false, false)));
		analysisMenu.add(new MatrixSelectionAction(shell, capsule, new CapsuleConnectorSource(capsule, "All Potential Connected Ports", true, false)));
		analysisMenu.add(new MatrixSelectionAction(shell, capsule, new CapsuleConnectorSource(capsule, "All Potential Connected Parts", true, true)));
		return analysisMenu;
	}
	
}
