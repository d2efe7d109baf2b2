/*
 * Keeps a value list dialog's stored selection in step with its viewer: on each selection change
 * it writes the new selection to the dialog and then has the dialog recompute its buttons.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Updates the button states upon selection.
 */
class PanelSelectionListener implements ISelectionChangedListener {

    final ValueListDialog panel;

    PanelSelectionListener(final ValueListDialog valueListDialog) {
        panel = valueListDialog;
    }

    @Override
    public void selectionChanged(final SelectionChangedEvent event) {
        panel.selection = event.getSelection();
        panel.updateButtons();
    }
}
