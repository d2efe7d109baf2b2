/*
 * Shows a popup, built on ItemToolTip, listing the chain from otherElement up to element as an
 * indented ElementListPanel; show creates it, and the fillContent override builds its content.
 */
package com.jalroria.mma.ui.common;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ElementPanel extends ItemToolTip {

    private final EModelElement element;
    private final EModelElement otherElement;
	private final boolean linked;

	/** Shows the panel. */
    public static void show(Control control, EModelElement element, EModelElement otherElement, boolean linked) {
    	new ElementPanel(control, element, otherElement, linked);
    }

    private ElementPanel(Control control, EModelElement element, EModelElement otherElement, boolean linked) {
	super(control, false);
	this.otherElement = otherElement;
	this.element = element;
	this.linked = linked;
    }

    @Override
    protected void fillContent(Composite composite, int width) {
		// The popup width is passed as maxProposals, and the inherited foreground and background
		// colours are used.
		new ElementListPanel(composite, element, otherElement, true, foreground, background, width, linked);
    }
}
