/*
 * Fills a matrix source with the elements reached from every tracked activation. For each
 * ActivationTracker from the ActivationManager, its element and every element related to it,
 * recursively, are resolved through an ElementFilter, and each non-null target is collected. The
 * constructor populates once using the caller's progress monitor, and rebuild repopulates using a
 * NullProgressMonitor.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.views.matrix.sources.ElementSetSource;
import com.jalroria.mma.ui.views.navigation.ElementFilter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EModelElement;

class AllActivationsMatrix extends ElementSetSource {

    private final ElementFilter view;
    /**
     * Returned unchanged by getActivation. It plays no part in collecting elements.
     */
    private Object key;

    public AllActivationsMatrix(ElementFilter view, Object key, IProgressMonitor monitor) {
        this.view = view;
        this.key = key;
        populate(monitor);
    }

    @Override
    public String validateSelection(EModelElement element) {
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
        // An OperationCanceledException from populate is swallowed here, so a refresh never fails
        // outward.
        try {
            populate(new NullProgressMonitor());
        }
        catch (OperationCanceledException ex) {
            // a cancelled refresh is ignored
        }
    }

    private void populate(IProgressMonitor monitor) {
        Set activations = ActivationManager.getInstance().getAllActivations();
        // A fresh set replaces the old one first, so a cancelled populate leaves only what was
        // gathered before the cancel.
        elements = new HashSet();

        int counter = 0;
        for (Iterator iter = activations.iterator(); iter.hasNext();) {
            counter++;

            ActivationTracker element = (ActivationTracker)iter.next();
            // One unit of work is reported per activation, before the cancel check. Cancellation
            // is therefore noticed between activations, not during the recursive walk.
            monitor.worked(1);

            if (monitor.isCanceled())
                throw new OperationCanceledException();

            // The subtask text changes every tenth activation, at counter 10, 20, 30 and so on. It
            // shows the count so far and the current size of the set.
            if ((counter % 10) == 0)
                monitor.subTask("Models traversed: " + counter + " Relationships found: " + elements.size());

            collectRelatedElements(element.getElement(), view, elements, monitor);
        }
    }

    /**
     * Walks depth first: the element is resolved through the filter, a non-null target is added,
     * and then every related element is visited the same way. The monitor is passed down but is
     * not consulted during the walk.
     */
    protected void collectRelatedElements(EModelElement element, ElementFilter filter, Set elements, IProgressMonitor monitor) {
        EModelElement element3 = filter.resolveTarget(element);
        if (element3 != null) {
            elements.add(element3);
        }

        Set children = ModelElementAccess.getRelatedElements(element, false);
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            EModelElement child = (EModelElement)iterator.next();
            collectRelatedElements(child, filter, elements, monitor);
        }
    }
}
