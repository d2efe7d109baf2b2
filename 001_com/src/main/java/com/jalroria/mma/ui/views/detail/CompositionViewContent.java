/*
 * Supplies a relation view labelled All Compositions with the composition icon; each query fills a
 * new set through a RelationView helper, composite properties for outgoing and composite
 * association ends for incoming.
 */
package com.jalroria.mma.ui.views.detail;

import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * The view content for compositions.
 */
public class CompositionViewContent extends RelationView {

    /**
     * Creates the labeled view for compositions.
     */
    public CompositionViewContent() {
        super("All Compositions", ImageRegistry.getInstance().compositionImage.getImageDescriptor());
    }

    /** {@inheritDoc} */
    @Override
    public Set getOutgoing(EModelElement forElement) {
        Set allRelProps = new HashSet();
        super.addCompositeProperties(allRelProps, forElement);
        return allRelProps;
    }

    /** {@inheritDoc} */
    @Override
    public Set getIncoming(EModelElement forElement) {
        // Each call returns its own set, so one caller's result is not shared with later queries.
        Set allRelProps = new HashSet();
        super.addCompositeAssociationEnds(allRelProps, forElement);
        return allRelProps;
    }
}
