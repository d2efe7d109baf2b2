/*
 * Builds the "Capsule Connectors" submenu for a model element. The submenu has three actions, one
 * for each pair of query options.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.ImageProvider;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Shell;

class CapsuleConnectorsMenu
{
    private static final String menuId = "com.jalroria.mma.action.matrix.capsule";

    static MenuManager createMenu( Shell shell, EModelElement view )
    {
        MenuManager manager = new MenuManager( "Capsule Connectors", ImageProvider.forKind( UmlItemKinds.CONNECTOR ), menuId );
        // Flags are (includePotential, includeParts): (false,false) gives explicit port
        // connections, (true,false) potential port connections, and (true,true) potential
        // connections grouped by parts.
        manager.add( new CapsuleConnectorAction( shell, view, new CapsuleConnectorQuery( view, "All Explicitly Connected Ports", false, false) ) );
        manager.add( new CapsuleConnectorAction( shell, view, new CapsuleConnectorQuery( view, "All Potential Connected Ports", true, false) ) );
        manager.add( new CapsuleConnectorAction( shell, view, new CapsuleConnectorQuery( view, "All Potential Connected Parts", true, true ) ) );
        return manager;
    }
}
