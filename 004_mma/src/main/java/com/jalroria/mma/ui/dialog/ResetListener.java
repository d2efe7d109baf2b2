/*
 * Restores both lists to the dialog's initial contents, which also clears their selections. It
 * then moves focus to OK and disables Reset, since the lists now match initialVisible.
 */
package com.jalroria.mma.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetListener extends SelectionAdapter {
    final ItemSelectionDialog owner;

    ResetListener(ItemSelectionDialog itemSelectionDialog) {
        this.owner = itemSelectionDialog;
    }

    public void widgetSelected(SelectionEvent selectionEvent) {
        this.owner.visibleList.setItems(this.owner.initialVisible);
        this.owner.availableList.setItems(this.owner.initialAvailable);
        this.owner.okButton.setFocus();
        this.owner.resetButton.setEnabled(false);
    }
}
