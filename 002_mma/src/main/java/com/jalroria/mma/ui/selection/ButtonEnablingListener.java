package com.jalroria.mma.ui.selection;

import com.jalroria.mma.ui.common.SelectionChangeListener;

import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;

/**
 * Used to enable the OK button when the user picks at least one item from the list.
 */
class ButtonEnablingListener implements SelectionChangeListener {

    final ItemSelectionDialog dialog;

    ButtonEnablingListener(ItemSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSelectionChanged(Set addedItems) {
        // This assumes the OK button exists; a change reported before the button bar is created
        // would throw NullPointerException.
        this.dialog.getButton(IDialogConstants.OK_ID).setEnabled(!addedItems.isEmpty());
    }
}
