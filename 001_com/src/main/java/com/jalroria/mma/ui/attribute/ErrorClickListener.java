/*
 * Forwards the exception behind an error editor to feature listeners when the error display is
 * pressed with the mouse.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.ui.common.FeatureListener;

import java.util.Set;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class ErrorClickListener implements MouseListener {

    final ErrorEditor owner;
    private final Exception exception;
    private final EditContext listeners;

    ErrorClickListener(final ErrorEditor owner, final Exception exception, final EditContext listeners) {
        this.owner = owner;
        this.exception = exception;
        this.listeners = listeners;
    }

    @Override
    public void mouseDoubleClick(final MouseEvent e) {
    }

    @Override
    public void mouseDown(final MouseEvent e) {
        // Only a ModelAccessException is forwarded; any other exception is ignored on click.
        if (exception instanceof ModelAccessException) {
            // The context's selected set is cast without a check to FeatureListener, and each
            // listener receives the same exception.
            for (FeatureListener listener : (Set<FeatureListener>) this.listeners.getSelected()) {
                listener.exceptionRaised((ModelAccessException) exception);
            }
        }
    }

    @Override
    public void mouseUp(final MouseEvent e) {
    }

}
