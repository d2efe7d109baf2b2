/*
 * Navigation view for the interface connections of an element. Realization relations count as
 * outgoing and usage relations as incoming, and InterfaceRelations adds both into a new set on
 * each call.
 */
package com.jalroria.mma.ui.views.navigation;

import com.jalroria.mma.data.modelaccess.relations.InterfaceRelations;
import com.jalroria.mma.ui.common.Icons;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * The view displays all interface connections of the selected element.
 */
public class AllInterfaceConnectionsView extends ImageElement {
    /** Title of this view. */
    public static final String viewName = "All Interface Connections";

    /** Standard constructor. */
    public AllInterfaceConnectionsView() {
        // viewName doubles as the title passed to ImageElement.
        super(viewName, Icons.interfaceConnectionIcon.getImageDescriptor());
    }

    @Override
    public Set getOutgoing(EModelElement target) {
        HashSet result = new HashSet();
        InterfaceRelations.addRealizationRelations(target, result);
        return result;
    }

    @Override
    public Set getIncoming(EModelElement target) {
        HashSet result = new HashSet();
        InterfaceRelations.addUsageRelations(target, result);
        return result;
    }
}
