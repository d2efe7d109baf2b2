package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Mouse listener for element selection page.
 *
 * It updates the main guidance area depending on the clicked element.
 */
class ElementMouseListener
implements MouseListener
{
	final ElementSelectionPage owner;
	private final Metaclass element;

	ElementMouseListener(ElementSelectionPage owner, Metaclass element) {
		this.owner = owner;
		this.element = element;
	}

	public void mouseDoubleClick(MouseEvent e) {
		// do nothing
	}

	/**
	 * Only the guidance text changes here. The selected metaclass and the next page are updated by
	 * ElementFocusListener when the element gains focus.
	 */
	public void mouseDown(MouseEvent e) {
		owner.setText(owner.guidance.metaClassPage(element));
	}

	public void mouseUp(MouseEvent e) {
		// do nothing
	}
}
