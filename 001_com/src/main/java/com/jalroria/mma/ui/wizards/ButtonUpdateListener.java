package com.jalroria.mma.ui.wizards;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener for updating wizard button states.
 */
class ButtonUpdateListener implements SelectionListener {
    /**
     * The wizard page to update buttons for.
     */
    private final ElementPropertiesPage wizard;

    /**
     * Construct listener.
     * 
     * @param wizard
     *            the wizard page to update buttons for
     */
    public ButtonUpdateListener(ElementPropertiesPage wizard) {
        this.wizard = wizard;
    }

    /**
     * Default selection, such as pressing Enter, does not update the buttons.
     */
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        this.wizard.getWizard().getContainer().updateButtons();
    }
}
