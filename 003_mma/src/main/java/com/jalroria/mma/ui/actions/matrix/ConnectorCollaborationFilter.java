/*
 * Matrix element filter tied to one Collaboration. Sources are connectors whose collaboration,
 * read through TypeMarkWriter, equals it. Targets are ports typed by it.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.ui.views.matrix.ElementFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Port;

/**
 * Selects connectors using their protocol
 */
class ConnectorCollaborationFilter implements ElementFilter {
    
    private final Collaboration collaboration;
    final PortConnectorsAction action;
    
    ConnectorCollaborationFilter(PortConnectorsAction action, EModelElement collaboration) {
        this.action = action;
        // A protocol that is not a Collaboration is stored as null. Both match methods then return
        // false for every element.
        if (collaboration instanceof Collaboration)
            this.collaboration = (Collaboration) collaboration;
        else 
            this.collaboration = null;
    }    

    /**
     * @see ElementFilter#matchesSource(EModelElement)
     */
    @Override
    public boolean matchesSource(EModelElement element) {
        // Elements other than connectors are never sources, and a connector with a different or
        // null collaboration is rejected.
        if (element instanceof Connector) {
            Collaboration coll = TypeMarkWriter.getConnectorCollaboration((Connector) element);
            return (collaboration != null && collaboration.equals(coll));
        }
        return false;
    }

    /**
     * @see ElementFilter#matchesTarget(EModelElement)
     */
    @Override
    public boolean matchesTarget(EModelElement element) {
        // Only ports count as targets, and only when their type equals the collaboration.
        if (element instanceof Port) {
            return collaboration != null && collaboration.equals(((Port) element).getType());
        }
        return false;
    }
}
