package com.jalroria.mma.business.automation;

import com.jalroria.mma.business.rules.ModelHelper;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Background task that reports a freshly loaded model to the model helper
 * after a short delay.
 */
class ModelLoadTask implements Runnable {

    /** Enclosing listener. */
    final PluginModelListener owner;

    private final EModelElement element;
    private final URI uri;

    ModelLoadTask(PluginModelListener owner, EModelElement element, URI resourceUri) {
        this.owner = owner;
        this.element = element;
        this.uri = resourceUri;
    }

    @Override
    public void run() {
        try {
            // Wait a moment before reporting the load
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // An interrupt during the wait drops the report; this task then never passes the model
            // to the helper.
            return;
        }
        // Runs on the task's own thread, outside the transaction in which the model was loaded.
        ModelHelper.modelLoaded(element, uri);
    }

}
