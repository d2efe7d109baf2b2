/*
 * Navigation view listing the generalizations of an element. Outgoing ones come from
 * ImageElement.addGeneralizations and incoming ones from addGeneralizationRelations, each filled
 * into a new set on every call.
 */
package com.jalroria.mma.ui.views.navigation;

import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.ImageProvider;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * The view displays all generalizations of the selected element.
 */
public class AllGeneralizationsView extends ImageElement {
    public AllGeneralizationsView() {
        super(
                "All Generalizations",
                ImageProvider.getItemDescriptor(UmlItemKinds.GENERALIZATION));
    }

    @Override
    public Set getOutgoing(EModelElement target) {
        // A new set per call, so callers can change the result without affecting later calls.
        HashSet result = new HashSet();
        super.addGeneralizations(result, target);
        return result;
    }

    @Override
    public Set getIncoming(EModelElement target) {
        HashSet result = new HashSet();
        super.addGeneralizationRelations(result, target);
        return result;
    }
}
