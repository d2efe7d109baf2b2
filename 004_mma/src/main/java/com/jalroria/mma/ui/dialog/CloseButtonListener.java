/*
 * Closes the property value dialog when the button is selected, and does nothing on default
 * selection.
 */
package com.jalroria.mma.ui.dialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class CloseButtonListener implements SelectionListener {

    final PropertyValueDialog dialog;

    CloseButtonListener(PropertyValueDialog dialog) { this.dialog = dialog; }

    public void widgetSelected(SelectionEvent e) {
      dialog.close();
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }
}
