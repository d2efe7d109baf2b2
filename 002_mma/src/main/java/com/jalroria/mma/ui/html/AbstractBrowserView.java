/*
 * Wraps an SWT Browser as a BrowserView. The constructor builds the widget and wires its
 * listeners. setText pushes HTML into the browser and remembers the last text, so isEmpty can
 * answer without asking the browser. Subclasses supply only the construction.
 */
package com.jalroria.mma.ui.html;

import com.jalroria.mma.ui.browser.BrowserListener;
import com.jalroria.mma.ui.browser.BrowserView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractBrowserView implements BrowserView
{
  private String text = "";
  private Browser browser;

  protected AbstractBrowserView(Composite parent, int style, Object layoutData, BrowserListener listener, LocationListener listener1)
  {
    // A style of -1 means the default bordered, read-only, wrapping style. Any other value is
    // passed through unchanged.
    if (style == -1) {
      browser = new Browser(parent, SWT.BORDER | SWT.READ_ONLY | SWT.MULTI | SWT.WRAP);
    }
    else {
      browser = new Browser(parent, style);
    }
    if (layoutData != null) {
      browser.setLayoutData(layoutData);
    }
    browser.setText("");
    if (listener != null) {
      browser.addTitleListener(listener);
      browser.addLocationListener(listener);
      // The second location listener is registered only when the first listener is also given.
      if (listener1 != null) {
        browser.addLocationListener(listener1);
      }
    }
  }

  @Override
  public void setText(String str) {
    if (!browser.isDisposed()) {
      browser.setText(str);
      browser.redraw();
      text = str;
    } else {
      // A disposed browser is left untouched, and the view then counts as empty.
      text = "";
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
    return (text == null) || (text.isEmpty());
  }
}
