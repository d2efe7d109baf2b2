/*
 * Fallback browser view that shows a fixed notice that no embedded web browser is available and
 * ignores every later setText call.
 */
package com.jalroria.mma.ui.views.summary;

import com.jalroria.mma.ui.browser.StyledHtmlView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;

class UnavailableWebView extends StyledHtmlView {
	/**
	 * Ignores the text to be set.
	 */
	@Override
	public void setText(String html) {
	}
   
	public UnavailableWebView(Composite parent, int style, Object layoutData) {
		super(parent, style, layoutData);
      this.highlightColor = new Color(parent.getDisplay(), new RGB(40, 78, 124));
      this.lineBackground = getDisplay().getSystemColor(SWT.COLOR_WHITE);
		// super.setText bypasses the empty override, so this notice is the only text ever shown.
		super.setText("<h1>Unavailable View</h1><br><p><i>" + 
			"This view is not available because there is no embedded web browser in this tool environment." + 
			"</i></p>");
	}
}
