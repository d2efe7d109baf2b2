package com.jalroria.mma.ui.common;

import org.eclipse.swt.SWT;

/**
 * Written from its callers (the editors, the matrix view and the bar charts lay out and paint per
 * windowing system): the SWT platforms they tell apart, each matched against SWT.getPlatform().
 */
public enum PlatformInfo {
	WINDOWS("win32"),
	GTK("gtk"),
	MAC("cocoa");

	private final String swtPlatform;

	PlatformInfo(String swtPlatform) {
		this.swtPlatform = swtPlatform;
	}

	/**
	 * @return whether SWT runs on this platform
	 */
	public boolean isCurrent() {
		return swtPlatform.equals(SWT.getPlatform());
	}
}
