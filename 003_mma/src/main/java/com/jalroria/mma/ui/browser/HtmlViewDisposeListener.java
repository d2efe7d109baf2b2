/*
 * Frees the two colors and five fonts of a StyledHtmlView when that view is disposed. It reads the
 * owner's fields directly, so each of them must be non-null at that point.
 */
package com.jalroria.mma.ui.browser;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Releases the colors and fonts of a {@link StyledHtmlView}.
 */
class HtmlViewDisposeListener implements DisposeListener {

	final StyledHtmlView owner;

	HtmlViewDisposeListener(StyledHtmlView htmlView) {
		owner = htmlView;
	}

	public void widgetDisposed(DisposeEvent event) {
		owner.highlightColor.dispose();
		owner.lineBackground.dispose();
		owner.largeBoldFont.dispose();
		owner.mediumBoldFont.dispose();
		owner.smallBoldFont.dispose();
		owner.smallItalicFont.dispose();
		owner.smallFont.dispose();
	}

}
