/*
 * Handles navigation inside the summary tray's browser. When toMetaId turns a location into an id,
 * the previous location is pushed onto the tracker's history and the id's summary text, if
 * non-empty, is shown in the host. The summary of the model element the id stands for, if there is
 * one, is then rendered. Other locations and title changes only update the current location, and
 * about:blank is ignored.
 */
package com.jalroria.mma.ui.dialog;

import com.jalroria.mma.ui.views.summary.SummaryLabelProvider;
import com.jalroria.mma.ui.views.summary.AbstractSummaryListener;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.TitleEvent;

class SummaryBrowserListener extends AbstractSummaryListener {
    private String currentLocation = "";
    final ElementSelectionTracker tracker;

    SummaryBrowserListener(ElementSelectionTracker elementSelectionTracker) {
        this.tracker = elementSelectionTracker;
    }

    public void changing(LocationEvent locationEvent) {
        if (!"about:blank".equals(locationEvent.location)) {
            String link = toMetaId(locationEvent.location);
            if (link != null) {
                this.tracker.history.push(this.currentLocation);
                this.currentLocation = link;
                String status = this.tracker.summaryBuilder.summaryForId(link);
                // summaryForId must return a string rather than null, since equals is called on
                // its result.
                if (!status.equals("")) {
                    showStatus(status);
                }
                Object target = SummaryLabelProvider.objectForId(link);
                if (target instanceof EModelElement) {
                    this.tracker.showSummary((EModelElement) target);
                    return;
                }
                return;
            }
            if (!locationEvent.location.equals(this.currentLocation)) {
                this.currentLocation = locationEvent.location;
            }
        }
    }

    private void showStatus(String status) {
        if (this.host != null && !this.host.isDisposed()) {
            this.host.setText(status);
        }
    }

    public void changed(LocationEvent locationEvent) {
    }

    public void changed(TitleEvent titleEvent) {
        if (!titleEvent.title.equals(this.currentLocation)) {
            this.currentLocation = titleEvent.title;
        }
    }
}
