/*
 * Builds a "Protocol '<name>' Connectors" submenu for a capsule connector, a capsule port or a
 * connector end. The method first works out the protocol and the owning capsule from the selected
 * element. It then adds two ConnectedPortsAction entries that share that capsule and protocol. The
 * entries differ only in whether potential connections are included. When no protocol is found it
 * returns null, and TraceMatrixAction then adds neither the menu nor its separator.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Port;

public class CapsuleMenu {

  private static final String CAPSULE_MENU_ID= "com.jalroria.mma.action.matrix.capsule";


  /**
   * Creates the protocol connectors submenu for a connector or port in a capsule,
   * or for a connector end; returns null if no protocol is found.
   */
  static MenuManager createCapsuleMenu(Shell shell, EModelElement targetItem) {
    // Both values stay null when targetItem matches no branch, and a null protocol makes the
    // method return null.
    EModelElement protocol= null;
    EModelElement owner= null;
    // Connectors and ports count only when their direct owner is a capsule; for a connector the
    // protocol is its collaboration.
    if (targetItem instanceof Connector && TypeMarkWriter.isCapsule(ModelElementAccess.getOwnerElement(targetItem))) {
      protocol= TypeMarkWriter.getConnectorCollaboration((Connector) targetItem);
      owner= ModelElementAccess.getOwnerElement(targetItem);
    } else if (targetItem instanceof Port && TypeMarkWriter.isCapsule(ModelElementAccess.getOwnerElement(targetItem))) {
      // For a port, the protocol is the port's type.
      protocol= ((Port) targetItem).getType();
      owner= ModelElementAccess.getOwnerElement(targetItem);
    } else if (targetItem instanceof ConnectorEnd) {
      // A connector end is owned by its connector, so the capsule is two owner steps up. The
      // protocol is the type of the defining end, or null when there is no defining end.
      owner= ModelElementAccess.getOwnerElement(ModelElementAccess.getOwnerElement(targetItem));
      protocol= ((ConnectorEnd) targetItem).getDefiningEnd() != null ? ((ConnectorEnd) targetItem).getDefiningEnd().getType() : null;
    }
    if (protocol != null) {
      MenuManager manager= new MenuManager("Protocol '" + ModelLabels.getElementLabel(protocol) + "' Connectors",
          ImageRegistry.descriptorFor(UmlItemKinds.CONNECTOR), CAPSULE_MENU_ID);
      // The potential flag is false for the first entry and true for the second. filtered is false
      // for both, so each ConnectedPortsItem builds a plain PortConnectors table.
      manager.add(new ConnectedPortsAction(shell, targetItem, new ConnectedPortsItem(owner, protocol, "All Explicitly Connected Ports", false, false)));
      manager.add(new ConnectedPortsAction(shell, targetItem, new ConnectedPortsItem(owner, protocol, "All Potential Connected Ports", true, false)));
      return manager;
    } else {
      return null;
    }
  }
}
