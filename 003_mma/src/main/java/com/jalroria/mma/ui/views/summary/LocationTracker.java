/*
 * Watches navigation in the summary browser. Links that map to a metamodel id are pushed onto the
 * view's history, rendered in place and announced to the toolbar actions. Other locations and page
 * titles are only remembered as the last location.
 */
package com.jalroria.mma.ui.views.summary;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.TitleEvent;

class LocationTracker extends AbstractSummaryListener {
	
	/**
	 * Starts empty, so the first link followed pushes an empty string onto the history.
	 */
	private String lastLocation = "";
	
	final SummaryView owner;
   
	LocationTracker(SummaryView summaryView) {
		this.owner = summaryView;
	}
	
	/**
	 * Tracks navigation via href, and updates the panel incrementally. 
	 * Maintains the history stack for BackAction. 
	 */
	public void changing(LocationEvent event) {
		if ("about:blank".equals(event.location)) return;
		final String metaId = toMetaId(event.location);
		if (metaId != null) {
			this.owner.history.push(this.lastLocation);
			this.lastLocation = metaId;
			this.owner.enableBack();

			final String summary = this.owner.summaryProvider.summaryForId(metaId);
			// An empty summary leaves the current page in place.
			if (!summary.equals("")){
            setPageText(summary);
         }
			final Object object = SummaryLabelProvider.objectForId(metaId);
			if (object instanceof EModelElement){
				this.owner.notifyListeners((EModelElement)object);
			}
		}
		else {
			if (!event.location.equals(this.lastLocation)){        	
				this.lastLocation = event.location;
         }
		}
	}
	
   private void setPageText(String string) {
      // The host is written only while it exists and is not disposed.
      if(host!=null&&!host.isDisposed()){
         host.setText(string);
      }
   }


   /**
	 * Does nothing.
	 */
	public void changed(LocationEvent event) {
		// No op.
	}
	
	/**
	 * Records a changed page title as the last location. 
	 */
	public void changed(TitleEvent event) {
		if (!event.title.equals(this.lastLocation)){
         this.lastLocation = event.title;
      }
	}
}
