/*
 * Deactivates each given model element through ActivationManager.deactivateFor, reporting one task
 * sized to the element count.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.business.activation.ActivationManager;

import java.util.Set;
import org.eclipse.emf.ecore.EModelElement;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Provides handling of a job of inactivating given set of model element activations.
 */
class InactivationTask implements IRunnableWithProgress {

    private final Set elements;

    InactivationTask(Set elements) {
        super();
        this.elements = elements;
    }

    public void run(IProgressMonitor monitor) {
        monitor.beginTask("Inactivating models", elements.size());
        // Each element must be an EModelElement, or the cast throws ClassCastException and the
        // remaining elements are not deactivated.
        for (Object element : elements) ActivationManager.getInstance().deactivateFor((EModelElement) element);
        monitor.done();
    }

}
