package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.ui.browser.BrowserView;

/**
 * Callback that receives the resulting text content.
 */
public interface CompletionListener {

    /**
     * Receives the resulting text content.
     * @param rc result
     */
    void onResult(BrowserView rc);

}
