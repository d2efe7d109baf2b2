/*
 * Concrete AbstractBrowserView with no additions; its package-private constructor limits creation
 * to this package, as BrowserViewFactory does.
 */
package com.jalroria.mma.ui.browser;

import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.widgets.Composite;

public class PlainBrowserView extends AbstractBrowserView {

    PlainBrowserView(Composite parent, int style, Object layoutData, BrowserListener browserListener, LocationListener linkListener) {
        super(parent, style, layoutData, browserListener, linkListener);
    }
}
