package com.jalroria.mma.ui.common;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

import com.jalroria.mma.data.definition.Metaclass;

/**
 * This listener updates the details label if focus changes. Then the details
 * of the item are shown if its check box gets the focus.
 */
class FocusTracker implements FocusListener {

	/* The owner of this listener */
	final CheckboxItemSelector owner;

	/* The item we render as details */
	private final Metaclass item;

	/**
	 * Creates a new focus tracker.
	 *
	 * @param owner The owner of this listener
	 * @param element The element we render as details if we have the focus
	 */
	FocusTracker (final CheckboxItemSelector owner, final Metaclass element) {
		super();

		this.owner = owner;
		this.item = element;
	}

	/**
	 * Shows the item's details whenever its check box gets focus, whether or not it is checked.
	 */
	public void focusGained(final FocusEvent e) {
		owner.updateDetails(item);
	}

	/**
	 * Details stay visible after focus leaves. The next focusGained replaces them.
	 */
	public void focusLost(final FocusEvent e) {
	}
}
