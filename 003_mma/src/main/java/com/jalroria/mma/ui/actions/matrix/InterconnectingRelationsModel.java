/*
 * Fixed matrix content for the references between two elements. The constructor copies the given
 * set into elements, and rebuild does nothing, so the content changes only when a new model is
 * created.
 */
package com.jalroria.mma.ui.actions.matrix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.jalroria.mma.ui.views.matrix.activation.AbstractActivationSource;

import org.eclipse.emf.ecore.EModelElement;

class InterconnectingRelationsModel extends AbstractActivationSource {

    public InterconnectingRelationsModel(InterconnectingReferencesAction owner, Set relations,
            EModelElement source, EModelElement target) {
        super();
        this.owner = owner;
        // The HashSet copy constructor detaches this set from the caller's, so later changes to
        // either set do not reach the other.
        elements = new HashSet(relations);
        this.source = source;
        this.target = target;
    }

	@Override
    public String validateSelection(EModelElement selection) {
		// Returns an empty string for every selection.
		return "";
	}

    @Override
	public void rebuild() {
        // ignore
    }

	@Override
    public Object getActivation() {
		return "All Interconnecting Relationships";
	}

    @Override
	public Object getTitle() {
        // title reflects both elements
		List names = new ArrayList();
		names.add(source);
		names.add(target);
		return names;
	}

    final InterconnectingReferencesAction owner;
    private final EModelElement source;
    private final EModelElement target;
}
