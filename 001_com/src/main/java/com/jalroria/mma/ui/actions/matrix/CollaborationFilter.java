/*
 * Matches connectors and ports against one collaboration. A connector source matches when the
 * collaboration TypeMarkWriter reports for it equals the stored one, and a port target matches
 * when its type equals it. If the constructor receives anything other than a Collaboration, the
 * stored value is null and both checks return false for every input.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.ui.views.matrix.ElementFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Port;

class CollaborationFilter implements ElementFilter {

	private final Collaboration collaboration;
	
	final ConnectedPortsAction owner;

	CollaborationFilter(ConnectedPortsAction owner, EModelElement element) {
		this.owner = owner;
		if(element instanceof Collaboration) {
			this.collaboration = (Collaboration) element;
		} else {
			collaboration = null;
		}
	}
	
	@Override
	public boolean matchesSource(EModelElement source) {
		if(source instanceof Connector) {
			Collaboration usedCollaboration = TypeMarkWriter.getConnectorCollaboration((Connector) source);
			return collaboration != null && collaboration.equals(usedCollaboration);
		}
		return false;
	}

	@Override
	public boolean matchesTarget(EModelElement target) {
		if(target instanceof Port) {
			return collaboration != null && collaboration.equals(((Port) target).getType());
		}
		return false;
	}

}
