package com.jalroria.mma.ui.views.summary;

import com.jalroria.mma.ui.browser.BrowserListener;
import com.jalroria.mma.ui.browser.BrowserView;

public abstract class AbstractSummaryListener implements BrowserListener {

  /**
   * browser view on which this listener works.
   */
  protected BrowserView host;

  /**
   * Connects this listener to a browser view.
   * @param view the host this listener is connected to.
   */
  @Override
  public void setView(BrowserView view) {
    // The host stays null until a view is connected.
    this.host = view;
  }

  /**
   * Converts a URI used by a summary browser instance into a string
   * usable as metamodel id (that is: remove the file:// and about: prefixes).
   *
   * @param uri any kind of uri address <code>String</code>, may be <code>null</code>.
   * @return the extracted metamodel id or <code>null</code> if the requested id is
   * <code>null</code> or is not supported.
   */
  protected String toMetaId(String uri) {
    if (uri == null) return null;
    if (uri.startsWith("about:M_")) return uri.substring("about:".length());
    if (uri.startsWith("file:///M_")) return uri.substring("file:///".length());
    if (uri.startsWith("M_")) return uri;
    return null;
  }

}
