/*
 * Intercepts browser navigation so that guidance links open inside the view. A link that
 * extractPageName recognises as a key cancels the browser load, pushes the previous location onto
 * the view's history, enables Back and shows the built page. Title events and other locations only
 * update the remembered location.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.ui.browser.AbstractLinkListener;

import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.TitleEvent;

class BrowserLocationTracker extends AbstractLinkListener {
	final GuidanceView view;

	BrowserLocationTracker(GuidanceView view) {
		this.view = view;
	}

	/**
	 * The last known location, pushed onto history when the next link is intercepted.
	 */
	private String currentLocation = "";

	public void changed(TitleEvent event) {
		if (!event.title.equals(currentLocation)) {
			currentLocation = event.title;
		}
	}

	public void changed(LocationEvent event) {
	}

	public void changing(final LocationEvent event) {
		if (!"about:blank".equals(event.location)) {
			final String key = extractPageName(event.location);
			if (key != null) {
				event.doit = false;
				view.history.push(currentLocation);
				currentLocation = key;
				view.enableBackState();

				final String pageText = view.textBuilder.pageForKey(key);
				// An empty page leaves the current text shown, although the key still counts as
				// visited.
				if (!pageText.equals("")) {
					view.setGuidanceText(pageText);
				}

				final Object obj = GuidanceHtmlFormatter.lookupObject(key);
				if (obj instanceof ModelNode) {
					final ModelNode item = (ModelNode) obj;
					view.notifyListeners(item);
				}
			} else {
				if (!event.location.equals(currentLocation)) {
					currentLocation = event.location;
				}
			}
		}
	}

}
