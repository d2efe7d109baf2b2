package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.ui.browser.BrowserView;

/**
 * Supported by pages within the wizard to get the text target that will receive 
 * content based on user navigation.
 * 
 */
interface TextTargetReceiver
{
	/**
	 * Sets the text target that will receive content based on user navigation.
	 * 
	 * @param textTarget the part to set text to.
	 */
	void setTextTarget(BrowserView textTarget);
}
