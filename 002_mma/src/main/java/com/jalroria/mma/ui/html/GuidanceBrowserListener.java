/*
 * Intercepts navigation in a guidance browser. When an MM_ link is followed, the navigation is
 * cancelled and the view is given the page that GuidanceHtmlBuilder returns for the link's key.
 */
package com.jalroria.mma.ui.html;

import com.jalroria.mma.ui.views.guidance.GuidanceHtmlBuilder;

import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.widgets.Shell;

public class GuidanceBrowserListener extends AbstractLinkListener
{
  private final GuidanceHtmlBuilder guidance;

  public GuidanceBrowserListener(Shell shell)
  {
    guidance = new GuidanceHtmlBuilder();
  }

  public void changed(TitleEvent titleevent)
  {
  }

  public void changing(LocationEvent locationevent)
  {
    // about:blank is let through, so it is never looked up as a link.
    if ("about:blank".equals(locationevent.location))
    {
      return;
    }

    if (browser != null) {
      String key = extractLinkTarget(locationevent.location);

      if (key != null) {
        locationevent.doit = false;
        String page = guidance.pageForKey(key);
        // An empty page means no entry exists for the key. The view then keeps its content, and
        // the navigation stays cancelled.
        if (!page.equals("")) {
          browser.setText(page);
        }
      }
    }
  }

  public void changed(LocationEvent locationevent)
  {
  }
}
