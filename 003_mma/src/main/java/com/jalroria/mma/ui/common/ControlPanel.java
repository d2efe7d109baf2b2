package com.jalroria.mma.ui.common;

import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * A panel that pops up over a control while the pointer rests on it, in the tool tip colours. Being
 * made attaches it to the control; subclasses fill it in buildContent, or build the whole area.
 */
public abstract class ControlPanel extends ToolTip {

	protected final Color foreground;

	protected final Color background;

	protected ControlPanel(Control control) {
		super(control);
		this.foreground = control.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND);
		this.background = control.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND);
	}

	/**
	 * Fills the panel.
	 *
	 * @param parent the panel's area, one column
	 * @param kind SWT style bits for the content
	 */
	protected void buildContent(Composite parent, int kind) {
	}

	@Override
	protected Composite createToolTipContentArea(Event event, Composite parent) {
		Composite area = new Composite(parent, SWT.NONE);
		area.setLayout(new GridLayout(1, false));
		area.setBackground(background);
		buildContent(area, SWT.NONE);
		return area;
	}
}
