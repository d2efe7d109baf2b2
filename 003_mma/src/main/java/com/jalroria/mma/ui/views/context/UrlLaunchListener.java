/*
 * Opens its URL with the program the operating system associates with it when the link is
 * selected; default selection is ignored.
 */
package com.jalroria.mma.ui.views.context;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.program.Program;

class UrlLaunchListener implements SelectionListener {
	private final String url;
	
	UrlLaunchListener(final String url) {
		this.url = url;
	}
		
	public void widgetSelected(final SelectionEvent event) {
		Program.launch(url);
	}
	
	public void widgetDefaultSelected(final SelectionEvent event) {
		// Ignore
	}
}
