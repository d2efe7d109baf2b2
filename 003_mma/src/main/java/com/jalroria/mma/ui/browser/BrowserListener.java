/*
 * Joins SWT location and title listening with a setView hook, so a listener learns which view it
 * serves.
 */
package com.jalroria.mma.ui.browser;

import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.TitleListener;

public interface BrowserListener extends LocationListener, TitleListener {
    void setView(BrowserView view);
}
