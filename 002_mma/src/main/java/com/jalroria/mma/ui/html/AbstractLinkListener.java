package com.jalroria.mma.ui.html;

public abstract class AbstractLinkListener
  implements BrowserEventListener
{
  protected HtmlBrowser browser;

  /**
   * Returns the text from "MM_" onward. For example, "about:MM_Intro" gives "MM_Intro". It returns
   * null for null or for locations without MM_.
   */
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

  /**
   * Until this is called, GuidanceBrowserListener ignores location changes.
   */
  @Override
  public void setBrowser(HtmlBrowser browser)
  {
    this.browser = browser;
  }
}
