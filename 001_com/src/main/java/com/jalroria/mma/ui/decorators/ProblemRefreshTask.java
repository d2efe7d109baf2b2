/*
 * Delivers one label-changed event to one label provider listener when the UI thread runs it. This
 * lets ProblemLabelDecorator post refreshes with Display.asyncExec from whatever thread reports a
 * problem change.
 */
package com.jalroria.mma.ui.decorators;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;

/**
 * Refreshes problem markers according to problems found
 */
class ProblemRefreshTask implements Runnable {

    final ProblemLabelDecorator decorator;

    private final ILabelProviderListener listener;

    private final LabelProviderChangedEvent event;

    ProblemRefreshTask(ProblemLabelDecorator decorator, ILabelProviderListener listener,
            LabelProviderChangedEvent event) {
        this.decorator = decorator;
        this.listener = listener;
        this.event = event;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // The event's element is the explorer object whose overlay should be recomputed.
        listener.labelProviderChanged(event);
    }
}
