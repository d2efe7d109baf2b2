/*
 * Gathers elements by walking the model from a root and keeping whatever the filter relates to
 * each visited node. The constructor collects at once. Each accepted selection replaces the root
 * and collects again into a new set. The transitive flag is passed to
 * ModelElementAccess.getRelatedElements at every step of the walk.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.views.context.ElementFilter;
import com.jalroria.mma.ui.views.matrix.activation.AbstractActivationSource;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

abstract class SelectionMatrixJob extends AbstractActivationSource {
	final ElementFilter filter;
	protected EModelElement element;
	private final boolean transitive;


	public SelectionMatrixJob(EModelElement parent, ElementFilter filter, boolean transitive) {
		this.filter = filter;
		this.element = parent;
		this.transitive = transitive;
		// This runs before any subclass constructor body, so an overriding rebuild may rely only
		// on the fields assigned above.
		rebuild();
	}

	@Override
	public Object getTitle() {
		return element;
	}

	@Override
	public Object getActivation() {
		return filter.getLabel();
	}

	@Override
	public String validateSelection(EModelElement object) {
		// Every selection is accepted here, with no in-model check.
		element = object;
		rebuild();
		return null;
	}

    @Override
    public void rebuild() {
		// A new set each time, so results from an earlier root do not remain.
		elements = new HashSet();
		collectElements(element, filter, elements);
    }

    protected void collectElements(EModelElement parent, ElementFilter filter, Set elements) {
        collectElements(parent, filter, elements, new HashSet());
    }

    private void collectElements(EModelElement parent, ElementFilter filter, Set elements, Set visited) {
        // The visited set stops cycles: with links A→B→A, the second visit to A returns at once.
        if (!visited.add(parent)) {
            return;
        }
        // A null result means nothing is kept for this node, but the walk still follows its links.
        EModelElement related = filter.getRelatedElement(parent);
        if (related != null) {
            elements.add(related);
        }
        Set linked = ModelElementAccess.getRelatedElements(parent, Boolean.valueOf(transitive));
        for (Iterator iterator = linked.iterator(); iterator.hasNext();) {
            final EModelElement element = (EModelElement) iterator.next();
            collectElements(element, filter, elements, visited);
        }
    }

	@Override
	public boolean isSelectionBased() {
		return true;
	}
}
