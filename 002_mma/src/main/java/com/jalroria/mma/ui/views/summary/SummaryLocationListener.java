/*
 * Tracks navigation inside the summary browser. A link that resolves to an id pushes the previous
 * location onto the view's history and enables Back. It also shows the generated summary and tells
 * the contextual actions about a linked element. Other locations and title changes only update the
 * current location.
 */
package com.jalroria.mma.ui.views.summary;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.TitleEvent;

class SummaryLocationListener extends AbstractSummaryListener {

	/**
	 * Starts empty, so the first resolved link pushes an empty key onto the history.
	 */
	private String currentLocation = "";

	final SummaryView summaryView;

	SummaryLocationListener(SummaryView summaryView) {
		this.summaryView = summaryView;
	}

	public void changing(LocationEvent event) {

		if ("about:blank".equals(event.location)) {
			return;
		}

		String resolvedLocation = toMetaId(event.location);

		if (resolvedLocation != null) {

			String location = resolvedLocation;
			summaryView.history.push(currentLocation);
			currentLocation = location;
			summaryView.enableBack();

			String text = summaryView.summaryProvider.summaryForId(location);

			// An empty summary keeps the current text.
			if (!text.equals("")) {

				setSummaryText(text);

			}
			Object resolved = SummaryLabelProvider.objectForId(location);

			if (resolved instanceof EModelElement) {

				summaryView.notifyListeners((EModelElement) resolved);

			}
		} else {

			if (!event.location.equals(currentLocation)) {

				currentLocation = event.location;

			}
		}
	}

	private void setSummaryText(String text) {

		if (host != null && !host.isDisposed()) {

			host.setText(text);

		}
	}

	public void changed(LocationEvent event) {
	}

	public void changed(TitleEvent event) {

		if (!event.title.equals(currentLocation)) {

			currentLocation = event.title;

		}
	}
}
