/*
 * Handles a pick from the combo list. The text is rewritten as the display string of the object
 * found by name, and then the change is stored, enablement refreshed, the value committed and
 * listeners notified.
 */
package com.jalroria.mma.ui.attr;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;

class ComboSelectionListener implements SelectionListener {

final ComboEditor instance;

	ComboSelectionListener(final ComboEditor instance) {
		super();
		this.instance = instance;
	}

	@Override
    public void widgetSelected(final SelectionEvent e) {
        // Normalizes the shown text to the display form of the resolved object before the value is
        // stored.
        instance.combo.setText(ModelElementAccess.toDisplayString(instance.getValue()));

        instance.storeValue();
        instance.refreshEnablement();
        instance.commitValue();
        instance.fireChanged();
    }

	@Override
    public void widgetDefaultSelected(final SelectionEvent e) {
        // NO-OP
    }

}
