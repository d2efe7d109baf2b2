/*
 * Matrix filter bound to one collaboration taken from the source element at construction. Rows
 * accept connectors whose collaboration, as read through TypeMarkWriter, equals it; columns accept
 * ports whose type equals it. If the source is not a Collaboration, the field is null and both
 * tests reject every element.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.ui.views.matrix.MatrixFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Port;

/**
 * Accepts connectors and ports that use the given collaboration, as column-
 * and row elements.
 */
class CollaborationFilter implements MatrixFilter {

	private final Collaboration collaboration;

	CollaborationFilter(ConnectorPortsAction connectorPortsAction,
			EModelElement source) {
		this.owner = connectorPortsAction;
		// Any other kind of source leaves the filter matching nothing.
		if (source instanceof Collaboration) {
			collaboration = (Collaboration) source;
		} else {
			collaboration = null;
		}
	}

	@Override
	public boolean isSourceElement(EModelElement source) {
		if (source instanceof Connector) {
			Connector connector = (Connector) source;
			Collaboration collaboration2 = TypeMarkWriter
					.getConnectorCollaboration(connector);
			// equals is called on the stored collaboration, so a connector without a collaboration
			// simply compares unequal.
			if (collaboration != null && collaboration.equals(collaboration2)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isTargetElement(EModelElement target) {
		if (target instanceof Port) {
			Port port = (Port) target;
			EModelElement classifier = port
					.getType();
			// The port's type must be this exact collaboration; other types are rejected.
			if (collaboration != null && collaboration.equals(classifier)) {
				return true;
			}
		}
		return false;
	}

	final ConnectorPortsAction owner;
}
