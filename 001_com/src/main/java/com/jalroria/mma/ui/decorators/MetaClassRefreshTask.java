/*
 * Carries one label-changed event to one label provider listener, so a metaclass change can be
 * replayed on the UI thread through Display.asyncExec.
 */
package com.jalroria.mma.ui.decorators;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;

/**
 * Refreshes metaclass markers.
 */
class MetaClassRefreshTask implements Runnable {

    final MetaClassLabelDecorator decorator;

    private final LabelProviderChangedEvent event;

    private final ILabelProviderListener listener;

    MetaClassRefreshTask(MetaClassLabelDecorator decorator, ILabelProviderListener listener,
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
        // Runs when the display thread processes the queued task, after metaClassChanged has
        // already returned.
        listener.labelProviderChanged(event);
    }
}
