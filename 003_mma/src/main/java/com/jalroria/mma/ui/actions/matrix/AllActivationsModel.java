/*
 * Builds matrix content for all activations. For each tracker from the activation manager, it
 * walks the tracker's element and its related elements recursively, adding to the inherited
 * elements set each element the filter reports as related. The constructor runs the walk with the
 * caller's monitor, so a cancellation there throws OperationCanceledException out of the
 * constructor. rebuild repeats the walk with a NullProgressMonitor and swallows cancellation.
 * validateSelection returns null for any selection, and the activation is the key given at
 * construction.
 */
package com.jalroria.mma.ui.actions.matrix;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.views.context.ElementFilter;
import com.jalroria.mma.ui.views.matrix.activation.AbstractActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EModelElement;

class AllActivationsModel extends AbstractActivationSource {

    public AllActivationsModel(ElementFilter filter, Object key, IProgressMonitor monitor) {
		this.filter = filter;
		this.key = key;
		collectActivations(monitor);
    }

	@Override
    public String validateSelection(EModelElement selection) {
		return null;
	}

	@Override
    public Object getActivation() {
		return key;
	}

	@Override
    public Object getTitle() {
		return "All activations";
	}

    @Override
	public void rebuild() {
        try {
            collectActivations(new NullProgressMonitor());
        } catch (OperationCanceledException oce) {
            // ~OK
        }
    }

    private void collectActivations(IProgressMonitor monitor) {
        Set activations = ActivationManager.getInstance().getAllActivations();
        // elements is replaced rather than cleared, so a walk stopped by cancellation leaves a
        // partly filled new set in place.
        elements = new HashSet();
        int modelCount = 0;
        for (Iterator it = activations.iterator(); it.hasNext();) {
            ActivationTracker activation = (ActivationTracker) it.next();
            modelCount++;
            monitor.worked(1);
            if (monitor.isCanceled()) {
                throw new OperationCanceledException();
            }
            // The progress text is updated on every tenth tracker, for example at 10, 20 and 30.
            // The relationship count is the set size before that tracker's own walk.
            if (modelCount % 10 == 0) {
                monitor.subTask("Models traversed: " + modelCount + " Relationships found: " + elements.size());
            }
            collectRelated(activation.getElement(), filter, elements, monitor);
        }
    }

    /**
     * Depth-first walk: adds the filter's related element for current, if there is one, then
     * recurses into each element from getRelatedElements. Duplicates merge in the set. The monitor
     * is passed down but not checked here, so cancellation only takes effect between trackers.
     */
    protected void collectRelated(EModelElement current, ElementFilter related, Set through,
            IProgressMonitor monitor) {
        EModelElement relatedTo = related.getRelatedElement(current);
        if (relatedTo != null) {
            through.add(relatedTo);
        }
        for (Iterator iterator = ModelElementAccess.getRelatedElements(current, false).iterator(); iterator.hasNext();) {
            collectRelated((EModelElement) iterator.next(), related, through, monitor);
        }
    }

    private final ElementFilter filter;

	private Object key;
}
