/*
 * Builds the "Capsule Connectors" submenu, with the connector icon, holding three matrix actions
 * for the same element.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.ImageProvider;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Shell;

class CapsuleConnectorsMenu {
    /**
     * Id passed to the MenuManager to identify this submenu.
     */
    private static final String capsuleMenuId = "com.jalroria.mma.action.matrix.capsule";
    
    static MenuManager createConnectorMenu(Shell shell, EModelElement element) {
        MenuManager menu = new MenuManager("Capsule Connectors", ImageProvider.getItemDescriptor(UmlItemKinds.CONNECTOR), capsuleMenuId);
        // Only the two boolean flags differ between the entries: (false, false) for explicit
        // ports, (true, false) for potential ports and (true, true) for potential parts.
        menu.add(new CapsuleConnectorAction(shell, element, new CapsuleConnectorsAction(element, "All Explicitly Connected Ports", false, false)));
        menu.add(new CapsuleConnectorAction(shell, element, new CapsuleConnectorsAction(element, "All Potential Connected Ports", true, false)));
        menu.add(new CapsuleConnectorAction(shell, element, new CapsuleConnectorsAction(element, "All Potential Connected Parts", true, true)));
        return menu;
    }
}
