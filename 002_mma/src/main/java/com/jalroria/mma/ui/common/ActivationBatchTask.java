/*
 * Runs a batch of activations inside a progress dialog: each map entry pairs a model element (key)
 * with its metaclass element (value), and each is passed in turn to
 * ActivationHelper.activateWithProgress with its own 100-unit slice of the monitor. Created
 * activations are collected into the caller's results set, and cancel is checked after each entry.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Task providing activation of a set of given elements.
 */
class ActivationBatchTask implements IRunnableWithProgress {
    /**
     * Keys and values must both be EModelElement, or run throws ClassCastException at the casts
     * below.
     */
    private final Map activationMap;
    private final Shell shell;
    /**
     * Supplied and read by the caller; this task only adds to it.
     */
    private final Set results;

    ActivationBatchTask(Map activationMap, Shell shell, Set results) {
        super();
        this.activationMap = activationMap;
        this.shell = shell;
        this.results = results;
    }

    public void run(IProgressMonitor monitor) throws InvocationTargetException,
            InterruptedException {
        int count = activationMap.size();
        // Each entry gets 100 units, so 3 entries make a total of 300 and each newChild(100)
        // covers one third of the bar.
        SubMonitor progress = SubMonitor.convert(monitor, count * 100);

        int i = 0;

        // run through all map items and activate them
        for (Iterator it = activationMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry mapItem = (Map.Entry) it.next();
            EModelElement modelElement = (EModelElement) mapItem.getKey();
            // i is zero-based in the label, so the first of 3 entries shows as 0(3).
            progress.setTaskName("Activating " + i++ + "(" + count + "): "
                    + ModelElementAccess.getItemKind(modelElement).getLabel()
                    + " " + ModelElementHelper.getDisplayName(modelElement));

            ActivationTracker activation = ActivationHelper.activateWithProgress(shell, modelElement, (EModelElement) mapItem.getValue(),
                    /*one hundred work will be performed*/progress.newChild(100));
            // A null result, from a declined or skipped activation, is left out of results.
            if (activation != null) {
                results.add(activation);
            }
            // Cancel is seen only between entries; activations made before it stay in results when
            // the InterruptedException ends the loop.
            if (progress.isCanceled()) {
                throw new InterruptedException("ActivationTracker was cancelled");
            }
        }
    }
}
