/*
 * Opens a single-choice dialog over a TextDialogEditor's choices when its browse button is
 * pressed, and applies the picked string.
 */
package com.jalroria.mma.ui.attr;

import com.jalroria.mma.ui.dialogs.SingleChoiceDialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class OpenDialogListener implements SelectionListener {

final TextDialogEditor instance;

    OpenDialogListener(final TextDialogEditor instance) {
		super();
		this.instance = instance;
	}

    @Override
	public void widgetDefaultSelected(final SelectionEvent e) {
        // NO-OP
    }

    @Override
	public void widgetSelected(final SelectionEvent event) {
        // Read before the dialog opens, so a pick equal to the shown value can be recognized and
        // ignored.
        String currentValue = instance.valueText.getText();
        // The choices shown are the ones the editor last computed in its constructor or bindMark.
        SingleChoiceDialog dialog = new SingleChoiceDialog(instance.container.getShell(), "Edit Property Value", //$NON-NLS-1$
                "Select the " + instance.host.getKind().getLabel() + " property value", //$NON-NLS-1$ //$NON-NLS-2$
                instance.choices, ""); //$NON-NLS-1$
        String newValue = dialog.getSelectedValue();
        // A null result, or the same string as shown, changes nothing. Any other string goes
        // through setValue, store, enablement refresh, commit and notify, in that order.
        if ((newValue != null) && (!newValue.equals(currentValue))) {
            instance.setValue(newValue);
            instance.storeValue();
            instance.refreshEnablement();
            instance.commitValue();
            instance.fireChanged();
        }
    }

}
