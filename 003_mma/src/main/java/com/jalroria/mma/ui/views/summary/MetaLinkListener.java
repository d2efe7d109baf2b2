package com.jalroria.mma.ui.views.summary;

import com.jalroria.mma.ui.views.guidance.GuidanceView;

import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;

/**
 * Listen for clicks on links that represent meta model objects (keys starting
 * with <tt>MM_</tt>) and shows them in the guidance view.
 */
final class MetaLinkListener implements LocationListener {

  public void changing(LocationEvent event) {
    String location = event.location;
    String objectKey;

    if (location.startsWith("about:")) {
      objectKey = location.substring("about:".length());
    }
    else if (location.startsWith("file:///")) {
      objectKey = location.substring("file:///".length());
    }
    else {
      return;
    }

    if (objectKey == null || !objectKey.startsWith("MM_")) {
      return;
    }

    // Cancels the navigation so the browser keeps its current page, and the key goes to the
    // guidance view instead.
    event.doit = false;

    GuidanceView.openView();
    // findView is checked, because opening the view does not guarantee that one is found.
    if (GuidanceView.findView() != null) {
      GuidanceView.findView().showObjectKey(objectKey);
    }
  }

  public void changed(LocationEvent event) {
    // nothing to do here.
  }

}
