/*
 * Frees a StyledHtmlView's colors and its renderer's fonts when that view is disposed.
 * highlightColor is freed only if it was set.
 */
package com.jalroria.mma.ui.html;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class HtmlDisposeListener
  implements DisposeListener
{
  final StyledHtmlView owner;

  HtmlDisposeListener(StyledHtmlView owner)
  {
    this.owner = owner;
  }

  public void widgetDisposed(DisposeEvent disposeevent) {
    owner.accentColor.dispose();
    if (owner.highlightColor != null) {
      owner.highlightColor.dispose();
    }
    owner.renderer.dispose();
  }
}
