/*
 * Builds the protocol connectors submenu for a selected connector, port or connector end.
 * createMenu first derives the protocol and the owning capsule from the selection. If a protocol
 * was found, it adds two PortConnectorsAction entries whose jobs differ only in the potential
 * flag. It returns null when no protocol can be derived, so callers must handle a missing menu.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.ui.common.ImageProvider;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Port;

/**
 * Creates the protocol connectors submenu for connectors, ports and connector ends.
 */
class CapsuleMenuFactory {

    /**
     * Unique identifier of sub-Menu.
     */
    private static final String MENU_ID = "com.jalroria.mma.action.matrix.capsule";
    
    /**
     * @return a <code>MenuManager</code>, or null if no menu can be created
     */    
    static MenuManager createMenu(Shell shell, EModelElement element) {
        // Both start null, so a selection that matches no branch keeps protocol null and the
        // method returns null.
        EModelElement protocol = null;
        EModelElement capsule = null;
        // Connector branch: taken only when the connector's semantic element is a capsule. The
        // protocol is the connector's collaboration.
        if (element instanceof Connector && TypeMarkWriter.isCapsule(ModelElementAccess
                .getSemanticElement(element))) {
            protocol = TypeMarkWriter.getConnectorCollaboration((Connector) element);
            capsule = ModelElementAccess.getSemanticElement(element);
        } else if (element instanceof Port && TypeMarkWriter.isCapsule(ModelElementAccess
                .getSemanticElement(element))) {
            // Port branch: also requires a capsule, and the protocol is the port's type.
            protocol = ((Port) element).getType();
            capsule = ModelElementAccess.getSemanticElement(element);
        } else if (element instanceof ConnectorEnd) {
            // Connector-end branch: the capsule is two getSemanticElement steps up and is not
            // tested with isCapsule. A protocol is found only when a defining end is set.
            capsule = ModelElementAccess.getSemanticElement(ModelElementAccess.getSemanticElement(element));
            if (((ConnectorEnd) element).getDefiningEnd() != null) {
                protocol = ((ConnectorEnd) element).getDefiningEnd().getType(); 
            }
        }
        
        if (protocol != null) {
            String title = "Protocol '"+ ModelElementHelper.getDisplayName(protocol) + "' Connectors";
            MenuManager protocolMenu = new MenuManager(title, ImageProvider.getItemDescriptor(UmlItemKinds.CONNECTOR), MENU_ID);
            // The first entry passes potential false and the second true. Both pass wrapInCapsule
            // false, so each builds a plain PortConnectors matrix.
            protocolMenu.add(new PortConnectorsAction(shell, element, new PortConnectorsJob(capsule, protocol, "All Explicitly Connected Ports", false, false)));
            protocolMenu.add(new PortConnectorsAction(shell, element, new PortConnectorsJob(capsule, protocol, "All Potential Connected Ports", true, false)));
            return protocolMenu;
        }
        
        return null;        
    }
}
