package com.jalroria.mma.ui.attr;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * {@link SelectionListener} for the Clear button
 */
class ClearElementListener implements SelectionListener {

    /**
     * The {@link ElementField} owning the button
     */
    final ElementField owner;

    /**
     * Create a new listener for Clear Element
     *
     * @param owner The {@link ElementField} owning the button
     */
    ClearElementListener(final ElementField owner) {
        this.owner = owner;
    }

    /**
     * @see SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(final SelectionEvent e) {
    }

    /**
     * Clear the value
     *
     * @see SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(final SelectionEvent e) {
        // Cleared here and again inside setValue(null); the remaining steps follow the same order
        // as in the browse listener, ending with fireChanged.
        owner.currentElement = null;
        owner.setValue(null);
        owner.storeValue();
        owner.refreshEnablement();
        owner.commitValue();
        owner.fireChanged();
    }
}
