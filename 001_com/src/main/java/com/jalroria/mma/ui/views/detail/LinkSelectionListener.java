/*
 * Opens the text of a clicked tooltip link with the program the operating system associates with
 * it, through SWT's Program.launch.
 */
package com.jalroria.mma.ui.views.detail;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.program.Program;

class LinkSelectionListener implements SelectionListener
{
	final ItemDetailToolTip tip;

	LinkSelectionListener(ItemDetailToolTip tip)
	{
		this.tip = tip;
	}

	public void widgetSelected(SelectionEvent e)
	{
		// The link has no href, so e.text carries the anchor text, which is the stored URL string.
		Program.launch(e.text);
	}

	public void widgetDefaultSelected(SelectionEvent e)
	{
	}
}
