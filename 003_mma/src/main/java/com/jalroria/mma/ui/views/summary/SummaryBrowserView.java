/*
 * Summary browser view that forwards its arguments to the base browser view together with a new
 * MetaLinkListener, which sends MM_ link clicks to the guidance view.
 */
package com.jalroria.mma.ui.views.summary;

import com.jalroria.mma.ui.browser.AbstractBrowserView;
import com.jalroria.mma.ui.browser.BrowserListener;

import org.eclipse.swt.widgets.Composite;

public class SummaryBrowserView extends AbstractBrowserView {

  public SummaryBrowserView(Composite parent, int style, Object controlModel, BrowserListener browserListener) {
    super(parent, style, controlModel, browserListener, new MetaLinkListener());
  }

}
