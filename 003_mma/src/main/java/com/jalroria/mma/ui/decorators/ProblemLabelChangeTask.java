package com.jalroria.mma.ui.decorators;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;

/**
 * Task that performs a label change.
 */
class ProblemLabelChangeTask implements Runnable {

    /** The label provider which triggered this task. */
    final ProblemLabelDecorator decorator;
    
    /** The listener to notify. */
    private final ILabelProviderListener listener;

    /** The change event providing information about internals. */
    private final LabelProviderChangedEvent event;
    
    /**
     * Constructor.
     * @param decorator The label provider which created this task.
     * @param listener The listener to notify.
     * @param event The change event providing information about internals.
     */
    ProblemLabelChangeTask(final ProblemLabelDecorator decorator, 
    		               final ILabelProviderListener listener, 
    		               final LabelProviderChangedEvent event) {
        // Each task delivers exactly one event to one listener.
        this.decorator = decorator;
        this.listener = listener;
        this.event = event;
    }

    public void run() {
        // Runs on the UI thread when posted with Display.asyncExec.
        listener.labelProviderChanged(event);
    }
}
