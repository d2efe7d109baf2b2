/*
 * Wraps one SWT Browser created in the constructor and passes focus and disposal on to it. It
 * remembers the last text set so that isEmpty can answer without asking the widget. Title and
 * location events go to the given BrowserListener, and the extra location listener is registered
 * only when a BrowserListener is also given.
 */
package com.jalroria.mma.ui.browser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.widgets.Composite;

/**
 * Browser view backed by an SWT {@link Browser}.
 */
public abstract class AbstractBrowserView implements BrowserView {

    private Browser browser;

    private String text = "";

    protected AbstractBrowserView(Composite parent, int style, Object layoutData, BrowserListener browserListener, LocationListener locationListener) {
        // A style of -1 selects a bordered, multi-line, read-only, wrapping browser instead of the
        // caller's bits.
        if (style == -1) {
            browser = new Browser(parent, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
        } else {
            browser = new Browser(parent, style);
        }

        if (layoutData != null) {
            browser.setLayoutData(layoutData);
        }

        browser.setText(""); //$NON-NLS-1$
        
        if (browserListener != null) {
        	browser.addTitleListener(browserListener);
        	browser.addLocationListener(browserListener);
        	if (locationListener != null) {
        		browser.addLocationListener(locationListener);
        	}
        }
    }

    @Override
	public void setText(String content) {
        // On a disposed browser the content is dropped and the remembered text is reset, so
        // isEmpty then returns true.
        if (!browser.isDisposed()) {
            browser.setText(content);
            browser.redraw();
            this.text = content;
        } else {
            this.text = ""; //$NON-NLS-1$
        }
    }

    @Override
	public boolean setFocus() {
        return browser.setFocus();
    }

    @Override
	public void dispose() {
        browser.dispose();
    }

    @Override
	public boolean isDisposed() {
        return browser.isDisposed();
    }

    @Override
	public boolean isEmpty() {
        return (text == null || text.isEmpty()); 
    }
}
