/*
 * Holds the view that link listeners write into, which BrowserViewFactory sets through setView,
 * and turns internal link locations into page names.
 */
package com.jalroria.mma.ui.browser;

/**
 * Base for listeners that resolve internal "MM_" links.
 */
public abstract class AbstractLinkListener implements BrowserListener {

    protected BrowserView view;

    protected String extractPageName(String link) {

        if ( link == null ) { return null; }

        if ( link.startsWith("about:MM_") ) {
            return link.substring("about:".length());
        } else if ( link.startsWith("file:///MM_") ) {
            return link.substring("file:///".length());
        } else if ( link.startsWith("MM_") ) {
            return link;
        } else {
            return null;
        }
    }

    @Override
    public void setView(BrowserView view) {
        this.view = view;
    }

}
