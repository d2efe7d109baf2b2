/*
 * Toggles the documentation tray of a ModelElementSelectionDialog when its check button is
 * pressed. Only one tray is shown at a time, so an open guidance tray is closed and its button
 * unchecked first. An opened tray starts with the first result and the selected element, and is
 * registered as a selection listener so it follows the tree.
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.ui.dialog.ElementSelectionTracker;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listens to a selection of the button which opens the documentation tray.
 */
class DocumentationTrayListener implements SelectionListener {

    final ModelElementSelectionDialog dialog;

    DocumentationTrayListener(ModelElementSelectionDialog dialog) {
        this.dialog = dialog;
    }

    public void widgetSelected(SelectionEvent e) {
        if (dialog.documentationTray == null) {
            if (dialog.guidanceTray != null) {
                dialog.closeTray();
                dialog.guidanceButton.setSelection(false);
                dialog.guidanceTray = null;
            }
            dialog.documentationTray = new ElementSelectionTracker(dialog.getFirstResult());
            dialog.documentationTray.showSummary(dialog.selectedElement);
            dialog.openTray(dialog.documentationTray);
            dialog.addSelectionChangedListener(dialog.documentationTray);
        }
        else {
            // Unregister before clearing the field, because the removal call needs the same tray
            // instance that was added.
            dialog.removeSelectionChangedListener(dialog.documentationTray);
            dialog.documentationTray = null;
            dialog.closeTray();
        }
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        // do nothing
    }

}
