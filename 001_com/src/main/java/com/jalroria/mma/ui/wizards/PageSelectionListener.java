package com.jalroria.mma.ui.wizards;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Listener responding on button presses. */
class PageSelectionListener extends SelectionAdapter {
    /** The page to browse for source. */
    final ModelFilePage page;

    /**
     * The constructor to keep a reference to the page.
     * 
     * @param page The wizard page for reference.
     */
    PageSelectionListener(ModelFilePage page) {
        this.page = page;
    }
    
    /**
     * Listen for browse folder request.
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        // Every press opens the folder browser; the event itself is not inspected.
        this.page.browseFolder();
    }
}
