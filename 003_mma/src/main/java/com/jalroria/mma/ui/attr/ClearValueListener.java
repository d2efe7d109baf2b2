/*
 * Empties a ModelElementEditor when its clear button is pressed, then stores, refreshes
 * enablement, commits and notifies listeners, in that order.
 */
package com.jalroria.mma.ui.attr;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ClearValueListener implements SelectionListener {

final ModelElementEditor instance;

ClearValueListener(final ModelElementEditor instance) {
	super();
	this.instance = instance;
}

@Override
public void widgetDefaultSelected(final SelectionEvent e) {
	//NO OP
}

@Override
public void widgetSelected(final SelectionEvent event) {
	// The held element is dropped first, so the next getValue cannot return the old element.
	instance.element = null;
	instance.setValue((Object) null);
	instance.storeValue();
	instance.refreshEnablement();
	instance.commitValue();
	instance.fireChanged();
}

}
