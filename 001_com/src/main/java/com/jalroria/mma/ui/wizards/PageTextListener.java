package com.jalroria.mma.ui.wizards;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/** Listener responding on text modifications. */
class PageTextListener
    implements ModifyListener {
    /** The observed page. */
    final ModelFilePage page;
    
    /** The constructor, which registers the page for reference. 
     * 
     * @param page The wizard page to keep track of data entered. */
    PageTextListener(ModelFilePage page) {
        this.page = page;
    }
    
    /**
     * Validates the page whenever the text changes.
     * 
     * @see
     * org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent
     * )
     */
    public void modifyText(ModifyEvent e) {
        // Revalidates on every text change, so page completion follows the typed text.
        this.page.validatePage();
    }
}
