/*
 * On selection, each ModelListener in the owning RelationPanel's excludedItems set is told to
 * refresh for the Metaclass key given at construction.
 */
package com.jalroria.mma.ui.attr;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.ModelListener;

import java.util.Set;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ListenerNotifier implements SelectionListener {
	
	final RelationPanel owner;
	private final Metaclass key;

	ListenerNotifier(final RelationPanel owner, final Metaclass key) {
		this.owner = owner;
		this.key = key;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Raw set cast unchecked; each element must be a ModelListener.
		for (ModelListener listener : (Set<ModelListener>) owner.excludedItems) {
			listener.refresh(key);
		}
	}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// nothing
	}
	
}
