/*
 * Base for browser listeners that recognise internal MM_ links and keep the view that setView
 * supplies.
 */
package com.jalroria.mma.ui.html;

import com.jalroria.mma.ui.browser.BrowserListener;
import com.jalroria.mma.ui.browser.BrowserView;

public abstract class AbstractLinkListener
  implements BrowserListener
{
  protected BrowserView browser;

  protected String extractLinkTarget(String s)
  {
    if (s == null) {
      return null;
    }
    if (s.startsWith("about:MM_")) {
      return s.substring(6);
    }
    if (s.startsWith("file:///MM_")) {
      return s.substring(8);
    }
    if (s.startsWith("MM_")) {
      return s;
    }
    return null;
  }

  @Override
  public void setView(BrowserView browser)
  {
    this.browser = browser;
  }
}
