/*
 * Small view contract shared by the SWT Browser wrapper and the StyledText fallback.
 */
package com.jalroria.mma.ui.browser;

public interface BrowserView {
    void setText(String text);

    boolean setFocus();

    void dispose();

    boolean isDisposed();

    boolean isEmpty();
}
