/*
 * Lets a Browse button pick the publishing output folder with a directory dialog, writes the
 * choice into the page's folder text, and updates whether the page is complete.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Text;

class BrowseFolderListener
	implements SelectionListener
{
	BrowseFolderListener(PublishPage page, Composite parent)
	{
		this.page = page;
		this.parent = parent;
	}
	
	public void widgetDefaultSelected(SelectionEvent e)
	{
		// do nothing
	}

	public void widgetSelected(SelectionEvent e)
	{
		DirectoryDialog d = new DirectoryDialog(parent.getShell(), SWT.NONE);
		Text t = page.folderText;
		
		d.setText("Select a destination for the published documentation");		
		String previous = t.getText();
		d.setFilterPath(previous);
		String s = d.open();
		
		if(s != null)
		{
			t.setText(s);
		}
		else
		{
			// Cancelling the dialog keeps the previously entered folder.
			t.setText(previous);
		}
		// The page counts as complete only while the folder text is non-empty, so cancelling over
		// an empty field keeps the page incomplete.
		page.setPageComplete(!"".equals(t.getText()));
	}
	
	final PublishPage page;
	private final Composite parent;
}
