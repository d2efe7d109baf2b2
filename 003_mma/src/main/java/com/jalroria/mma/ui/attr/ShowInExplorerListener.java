package com.jalroria.mma.ui.attr;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * {@link SelectionListener} for the element hyperlink, showing the element in the explorer
 */
class ShowInExplorerListener implements SelectionListener {

    /**
     * The {@link ElementField} owning the link
     */
    final ElementField owner;

    /**
     * Create a new listener for Show in Explorer
     *
     * @param owner The {@link ElementField} owning the link
     */
    ShowInExplorerListener(final ElementField owner) {
        this.owner = owner;
    }

    /**
     * @see SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(final SelectionEvent e) {
    }

    /**
     * Select the current element in the explorer
     *
     * @see SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(final SelectionEvent e) {
        // Nothing happens when the field has been cleared.
        if (owner.currentElement != null) {
            ToolAccessRegistry.getUIAccess().selectItemInExplorer(owner.currentElement);
        }
    }
}
