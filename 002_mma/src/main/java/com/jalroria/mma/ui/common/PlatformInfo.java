// Written from its callers (value editors, matrix view, bar chart): the windowing platforms they lay out for.
package com.jalroria.mma.ui.common;

import org.eclipse.swt.SWT;

public enum PlatformInfo {
    WINDOWS("win32"), GTK("gtk"), MAC("cocoa");

    private final String swtPlatform;

    PlatformInfo(String swtPlatform) {
        this.swtPlatform = swtPlatform;
    }

    /** True when SWT runs on this platform. */
    public boolean isCurrent() {
        return swtPlatform.equals(SWT.getPlatform());
    }
}
