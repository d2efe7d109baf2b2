/*
 * Supplies a relation view labelled All Generalizations; outgoing and incoming queries each build
 * a new set, filled by the RelationView helpers addGeneralizations and addGeneralizationRelations.
 */
package com.jalroria.mma.ui.views.detail;

import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class GeneralizationViewContent extends RelationView {
    
    public GeneralizationViewContent() {
        // The icon is looked up by item kind instead of being taken from a named registry field.
        super("All Generalizations", ImageRegistry.getKindImageDescriptor(UmlItemKinds.GENERALIZATION));
    }

    /** {@inheritDoc} */
    @Override
    public Set getOutgoing(EModelElement forElement) {
        Set allRelProps = new HashSet();
        super.addGeneralizations(allRelProps, forElement);
        return allRelProps;
    }

    /** {@inheritDoc} */
    @Override
    public Set getIncoming(EModelElement forElement) {
        Set allRelProps = new HashSet();
        super.addGeneralizationRelations(allRelProps, forElement);
        return allRelProps;
    }

}
