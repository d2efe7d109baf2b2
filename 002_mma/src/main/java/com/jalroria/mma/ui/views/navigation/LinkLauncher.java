/*
 * Selection listener for the tooltip's URL link: a click passes the event text to the platform
 * through Program.launch, and default selection does nothing.
 */
package com.jalroria.mma.ui.views.navigation;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.program.Program;

class LinkLauncher implements SelectionListener {
	final ViewerToolTip tooltip;

	LinkLauncher(ViewerToolTip tooltip) {
		this.tooltip = tooltip;
	}

	public void widgetDefaultSelected(SelectionEvent e) {}

	public void widgetSelected(SelectionEvent e) {
		Program.launch(e.text);
	}
}
