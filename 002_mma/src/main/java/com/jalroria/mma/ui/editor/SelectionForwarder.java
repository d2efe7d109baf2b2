/*
 * Relays a click on an attribute's header link to each ModelListener in the given set. It passes
 * the panel's current editor item and marks as they are at click time, so an editor swapped in by
 * refresh is the one reported.
 */
package com.jalroria.mma.ui.editor;

import java.util.Iterator;
import java.util.Set;

import com.jalroria.mma.ui.common.ModelListener;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Forwards selection events and translate them to events for the Listener
 *
 */
class SelectionForwarder implements SelectionListener {
	private final Set listeners;
	final AttributeEditorPanel owner;
	
	public SelectionForwarder(AttributeEditorPanel owner, Set listeners) {
		this.owner = owner;
		this.listeners = listeners;
	}

	/**
	 * {@inheritDoc}
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		// ignore, not used here
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void widgetSelected(SelectionEvent e) {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			ModelListener listener = (ModelListener)iter.next();
			listener.updateSelection(owner.currentEditor.getItem(), owner.marks);
		}
	}
}
