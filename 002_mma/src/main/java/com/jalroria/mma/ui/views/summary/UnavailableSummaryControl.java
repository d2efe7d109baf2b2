package com.jalroria.mma.ui.views.summary;

import com.jalroria.mma.ui.html.StyledHtmlView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;

/**
 * Shown in the Summary View instead of the browser based control when
 * there is no web browser on the system for SWT to use.
 */
class UnavailableSummaryControl extends StyledHtmlView {

	/**
	 * Ignores every update so the notice set in the constructor stays on screen. The constructor
	 * calls super.setText to bypass this override.
	 */
	@Override
	public void setText(String text) {
	}

	public UnavailableSummaryControl(Composite parent, int style, Object layoutData) {
		super(parent, style, layoutData);
		accentColor = new Color(parent.getDisplay(), new RGB(40, 78, 124));
		highlightColor = getDisplay().getSystemColor(SWT.COLOR_WHITE);
		super.setText("<h1>Unavailable View</h1>" +
				"<br><p><i>This view is not available because there is no embedded web browser " +
				"in this tool environment.</i></p>");
	}

}
