/*
 * Builds a PlainBrowserView around an SWT Browser, optionally inside a bordered wrapper composite,
 * and links the given BrowserListener to that view. If SWT throws SWTError while building, any
 * wrapper is disposed and a StyledHtmlView is returned instead, and that view receives neither
 * listener. A null or disposed parent gives null.
 */
package com.jalroria.mma.ui.browser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Creates browser views; falls back to a {@link StyledHtmlView} when no
 * browser widget can be created.
 */
public class BrowserViewFactory {

	/**
	 * Passes style -1, whose bits include SWT.BORDER, so this overload always takes the
	 * bordered-wrapper path.
	 */
	public static BrowserView createView(Composite parent, Object layoutData) {
		return createView(parent, -1, layoutData, null, null);
	}

	public static BrowserView createView(Composite parent, int style, Object layoutData, 
			BrowserListener browserListener, LocationListener linkListener) {

		if ( parent == null || parent.isDisposed() ) { return null; }

		Composite scrolledComposite = null;
		try {
			PlainBrowserView view = null;

			// wrap the browser in a bordered composite
			if ((style & SWT.BORDER) == SWT.BORDER) {

				scrolledComposite = new Composite(parent, SWT.BORDER);
				GridLayout gl = new GridLayout(1, true);
				gl.marginWidth = 0;
				gl.marginHeight = 0;
				scrolledComposite.setLayout(gl);
				scrolledComposite.setLayoutData(layoutData);
				GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);

				// Inside the wrapper the browser gets this fixed multi-line, read-only, wrapping
				// style, and the caller's layout data goes to the wrapper rather than to the
				// browser.
				int scrollStyle = SWT.MULTI | SWT.READ_ONLY | SWT.WRAP;
                
                view = new PlainBrowserView(scrolledComposite, scrollStyle, gd, browserListener, linkListener);
            
			} else {
                
                view = new PlainBrowserView(parent, style, layoutData, browserListener, linkListener);
			}

            if ( browserListener != null ) {
                browserListener.setView(view);
            }

			return view;
		} catch (SWTError e) {
			if ( scrolledComposite != null && !scrolledComposite.isDisposed() ) {
				scrolledComposite.dispose();
			}
			// The fallback gets the original style, so a style of -1 selects StyledHtmlView's own
			// default there.
			return new StyledHtmlView(parent, style, layoutData);
		}
	}
}
