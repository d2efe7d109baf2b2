package com.jalroria.mma.ui.common;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.CheckerFactory;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ActivationJob;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * This job implements the validation stage of activation.
 */
class ActivationTask implements IRunnableWithProgress {
    private final MarkValidator model;
    private final Metaclass metaclass;
    private ActivationJob job;

    ActivationTask(MarkValidator model, Metaclass metaclass, boolean intercepting) {
        this.model = model;
        this.metaclass = metaclass;
    }

    /**
     * Validates the validator's root element against the chosen metaclass. getActivated may be
     * called only after this has run, because job is set here.
     */
    public void run(IProgressMonitor monitor) throws InterruptedException {
        final IProgressMonitor original = monitor;
        try {
            EModelElement element = model.getRootElement();

            int level = ModelElementAccess.countReferences(element);
            // A SubMonitor means the caller owns the progress (batch activation). Only an early
            // cancel is checked here, and done is left to the caller.
            if (monitor instanceof SubMonitor) {
                // activation progress goes under already displayed monitor, do not set work
                if (monitor.isCanceled()) {
                    // throw canceled Exception to go the same way everywhere
                    throw new OperationCanceledException();
                }
            } else {
                int work = 100;
                // create this task on our own so set work & create the SubMonitor
                monitor = SubMonitor.convert(monitor, work);
                monitor.setTaskName("Activating " + ModelElementAccess.getItemKind(element).getLabel()
                        + " " + ModelElementHelper.getDisplayName(element));
            }

            // Only elements with a level below 20 get 5 units of immediate progress.
            if (level < 20) {
                monitor.worked(5); // point out that work has indeed started
            }

            // The element level is passed as the fifth argument; the direct path in
            // ActivationHelper passes 1000 instead.
            job = CheckerFactory.create(model, model.getRootElement(), metaclass,
                    1000, level, monitor);
            job.run();
        } finally {
            // finish the monitor job if it was created here (for standalone task)
            if (!(original instanceof SubMonitor)) {
                monitor.done();
            }
        }

        // Checked after done, so a cancel during execution reaches callers as
        // OperationCanceledException. ActivationHelper handles that the same way as the dialog's
        // Cancel.
        if (monitor.isCanceled()) {
            throw new OperationCanceledException();
        }
    }

    /**
     * Returns the model elements found during this activation that need activation themselves.
     *
     * @return Set of elements to be activated
     */
    public Set getActivated() {
        return job.getCollected();
    }
}
