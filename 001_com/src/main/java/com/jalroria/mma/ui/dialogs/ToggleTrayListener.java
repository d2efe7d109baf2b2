/*
 * Opens or closes a ContentsTray on the ModelElementDialog each time the button is pressed; a null
 * filterPanel means the tray is closed.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ToggleTrayListener implements SelectionListener {

    final ModelElementDialog host;

    ToggleTrayListener( ModelElementDialog owner ) {
        this.host = owner;
    }

    public void widgetSelected( SelectionEvent e ) {
        if ( host.filterPanel == null ) {
            host.filterPanel = new ContentsTray( host );
            host.openTray( host.filterPanel );
            // The tray is registered for selection changes so that it follows the dialog's
            // selection.
            host.addSelectionChangedListener( host.filterPanel );

        } else {
            // The tray is unregistered before its reference is dropped, so the closed tray stops
            // receiving selection events.
            host.removeSelectionChangedListener( host.filterPanel );
            host.filterPanel = null;
            host.closeTray();
        }
    }

    public void widgetDefaultSelected( SelectionEvent e ) {
        // do not used
    }

}
