/*
 * Works out a protocol and a capsule from a selected connector, port or connector end and, when a
 * protocol is found, builds a submenu with two connected-ports actions for that capsule and
 * protocol. A null result tells the caller that no menu applies.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.common.ImageProvider;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Port;

/**
 * Create and fill menus for Connector, Port or ConnectorEnd elements.
 */
class ConnectorMenuFactory {
	private static final String CAPSULE_MENU_ID = "com.jalroria.mma.action.matrix.capsule";

	/**
	 * Create menu.
	 */
	static MenuManager createConnectorMenu(Shell shell, EModelElement element) {
		// Connectors and ports count only when their owner is a capsule; the protocol is then the
		// connector's collaboration or the port's type, and the capsule is that owner.
		EModelElement protocol = null;
		EModelElement capsule = null;
		if (element instanceof Connector) {
			Connector connector = (Connector) element;
			if (TypeMarkWriter.isCapsule(ModelElementAccess.getOwnerElement(element))) {
				protocol = TypeMarkWriter.getConnectorCollaboration(connector);
				capsule = ModelElementAccess.getOwnerElement(element);
			}
		} else if (element instanceof Port) {
			if (TypeMarkWriter.isCapsule(ModelElementAccess.getOwnerElement(element))) {
				Port port = (Port) element;
				protocol = port.getType();
				capsule = ModelElementAccess.getOwnerElement(element);
			}
		} else if(element instanceof ConnectorEnd) {
			// For a connector end, the capsule is the owner of the end's owner, with no capsule
			// check, and the protocol comes from the type of the defining end when one exists.
			capsule = ModelElementAccess.getOwnerElement(ModelElementAccess.getOwnerElement(element));
			if (((ConnectorEnd)element).getDefiningEnd() != null) {
				protocol = ((ConnectorEnd)element).getDefiningEnd().getType();
			}
		}
		// No protocol found means no menu; ShowInTraceMatrixAction checks for this null before
		// adding anything.
		if (protocol != null) {
			MenuManager menu = new MenuManager("Protocol '"
					+ ModelElementHelper.getDisplayName(protocol)
					+ "' Connectors", ImageProvider
					.getItemDescriptor(UmlItemKinds.CONNECTOR),
					CAPSULE_MENU_ID);
			// The two actions differ only in the potential flag, explicit connections first and
			// potential ones second; neither wraps the matrix.
			menu.add(new ConnectorPortsAction(shell, element, 
					new ConnectedPortsSpec(capsule, protocol, "All Explicitly Connected Ports", false, false)
				)); 
			menu.add(new ConnectorPortsAction(shell, element, 
					new ConnectedPortsSpec(capsule, protocol, "All Potential Connected Ports", true, false)
				)); 
			
			return menu;
		}
		return null;
	}
}
