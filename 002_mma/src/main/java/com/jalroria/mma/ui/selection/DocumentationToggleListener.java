/*
 * Toggles the documentation tray of an ElementSelectionDialog from a button. The first press
 * creates a tracker showing the summary of the current selection, opens it as a tray and
 * subscribes it to table selection changes; the next press unsubscribes it, clears the field and
 * closes the tray. Whether dialog.documentationTray is null is the toggle's only state.
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.ui.dialog.ElementSelectionTracker;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener that displays the documentation panel when the button is pressed
 */
class DocumentationToggleListener implements SelectionListener {

    final ElementSelectionDialog dialog;

    DocumentationToggleListener(ElementSelectionDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Default selection has no effect; only an ordinary press toggles the tray.
     */
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        if (dialog.documentationTray == null) {
            dialog.documentationTray = new ElementSelectionTracker(dialog.selectedElement);
            dialog.documentationTray.showSummary(
                    dialog.selectedElement);
            dialog.openTray(dialog.documentationTray);
            dialog.getTableViewer().addSelectionChangedListener(dialog.documentationTray);
        } else {
            // The listener is removed before the field is cleared, because removal needs the same
            // tracker instance that was added.
            dialog.getTableViewer().removeSelectionChangedListener(dialog.documentationTray);
            dialog.documentationTray = null;
            dialog.closeTray();
        }
    }
}
