/*
 * Forwards clicks on a field's link label to every ModelListener in the shared set, passing the
 * owner's current mark and values; default selection is ignored.
 */
package com.jalroria.mma.ui.attr;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

import com.jalroria.mma.ui.common.ModelListener;

class SelectionNotifier implements SelectionListener {

	private final Set listeners;

	final MarkFieldEditor owner;

	public SelectionNotifier(MarkFieldEditor editor, Set listeners) {
		this.owner = editor;
		this.listeners = listeners;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		// do nothing
	}

	public void widgetSelected(SelectionEvent e) {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			ModelListener listener = (ModelListener) it.next();
			// Owner fields are read at click time, so the editor installed by the latest setValue
			// is used.
			listener.updateSelection(owner.currentEditor.getMark(), owner.values);
		}
		return;
	}
}
