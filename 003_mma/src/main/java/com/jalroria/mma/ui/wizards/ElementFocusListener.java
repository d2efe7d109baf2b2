package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Listener for focus events within {@link ElementSelectionPage}.
 *
 * It updates the main guidance area depending on the currently focused element.
 * It also enables the 'Next'-button and updates element selection on the next page.
 */
class ElementFocusListener
implements FocusListener
{
	final ElementSelectionPage owner;
	private final Metaclass element;

	ElementFocusListener(ElementSelectionPage owner, Metaclass element) {
		this.owner = owner;
		this.element = element;
	}

	/**
	 * owner.metaClass must be assigned before it is passed to nextPage.setSelection, which also
	 * takes the owner's current element.
	 */
	public void focusGained(FocusEvent e) {
		owner.setText(owner.guidance.metaClassPage(element));
		owner.metaClass = element;
		owner.nextPage.setSelection(owner.element, owner.metaClass);
		owner.getWizard().getContainer().updateButtons();
		owner.setPageComplete(true);
	}

	public void focusLost(FocusEvent e) {
		// do nothing
	}
}
