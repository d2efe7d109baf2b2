/*
 * Tracks page changes in the guidance browser. When a location maps to a page name, the previous
 * location is pushed onto the view's history, back navigation is enabled and the guidance text is
 * replaced. If the key resolves to a ModelNode, the view's listeners are notified with it. Other
 * locations and title changes only update the current location.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.ui.browser.AbstractLinkListener;

import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.TitleEvent;

class BrowserLocationListener extends AbstractLinkListener
{
    final GuidanceView view;

    /* location of the current page */
    private String currentLocation = "";

    BrowserLocationListener(GuidanceView view)
    {
        this.view = view;
    }

    public void changing( LocationEvent event )
    {
        // blank pages are not tracked
        if ( "about:blank".equals( event.location ) )
        {
            return;
        }

        // A null name means the location is not an internal page, so it only becomes the current
        // location below.
        String location = extractPageName( event.location );
        if ( location != null )
        {
            view.history.push( currentLocation );
            currentLocation = location;

            view.enableBackState();

            String pageUrl = view.textBuilder.pageForKey( location );
            // An empty page URL means there is no page for the key, so the text already shown is
            // kept.
            if ( pageUrl.equals( "" ) == false )
            {
                view.setGuidanceText( pageUrl );
            }

            Object obj = GuidanceHtmlFormatter.lookupObject( location );
            if ( obj instanceof ModelNode )
            {
                ModelNode metaClass = (ModelNode) obj;
                view.notifyListeners( metaClass );
            }
        }
        else if ( !event.location.equals( currentLocation ) )
        {
            currentLocation = event.location;
        }
    }

    public void changed( LocationEvent event )
    {
    }

    public void changed( TitleEvent event )
    {
        if ( !event.title.equals( currentLocation ) )
        {
            currentLocation = event.title;
        }
    }

}
