/*
 * Empties a reference editor when its clear button is pressed. It runs the same set, store,
 * refresh, commit and notify sequence as a pick, but with null, which also disables the clear
 * button.
 */
package com.jalroria.mma.ui.editor;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ClearElementListener implements SelectionListener {

    final ReferenceControl owner;

    ClearElementListener(ReferenceControl owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        // no default selection
    }

    public void widgetSelected(SelectionEvent e) {
        owner.element = null;
        owner.setValueInternal(null);
        owner.storeValue();
        owner.refreshState();
        owner.commitValue();
        owner.fireChanged();
    }

}
