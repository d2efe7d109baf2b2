/*
 * Intercepts navigation in a browser view and serves internal MM_ pages from GuidanceHtmlBuilder
 * instead of letting the browser load them.
 */
package com.jalroria.mma.ui.browser;

import com.jalroria.mma.ui.views.guidance.GuidanceHtmlBuilder;

import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.TitleEvent;

/**
 * Follows internal guidance links by loading the linked page into the view.
 */
public class GuidanceLinkListener extends AbstractLinkListener {

	GuidanceHtmlBuilder guidance;

	public GuidanceLinkListener() {
		super();
		guidance = new GuidanceHtmlBuilder();
	}

    @Override
    public void changed(TitleEvent titleEvent) {
        // not used
    }

    /**
     * about:blank loads normally. For an internal link, setting doit to false cancels the
     * navigation and the built page replaces the view's text; an empty page leaves the current
     * text in place. With no view set, or for any other link, the browser navigates as usual.
     */
    @Override
    public void changing(LocationEvent event) {
        String loc = event.location;
        
        if ( "about:blank".equals(loc) ) { return; } //$NON-NLS-1$ 

        if ( view != null ) {
            String pageName = extractPageName(loc);
            if ( pageName != null ) {
                event.doit = false;
                String html = guidance.pageForKey(pageName);
                if ( !html.equals("") ) { //$NON-NLS-1$ 
                    view.setText(html);
                }
            }
        }
	}

    @Override
    public void changed(LocationEvent locationEvent) {
        // not used
    }

}
