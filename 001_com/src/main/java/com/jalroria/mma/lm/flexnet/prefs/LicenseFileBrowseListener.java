/*
 * Handles the license page's browse button: it opens a file-open dialog filtered to *.lic, then
 * all files, with the page's current license path preset as the file name, and copies the chosen
 * path back into that field.
 */
package com.jalroria.mma.lm.flexnet.prefs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;

class LicenseFileBrowseListener extends SelectionAdapter
{
	final LicensePreferencePage page;

	LicenseFileBrowseListener(LicensePreferencePage page)
	{
		this.page = page;
	}

	public void widgetSelected(SelectionEvent actionEvent)
	{
		FileDialog fileBrowser = new FileDialog(this.page.licenseFileText.getShell(), SWT.OPEN);
		fileBrowser.setText("Select the license file");
		fileBrowser.setFileName(this.page.licenseFileText.getText());
		String[] filterExtensions = new String[] { "*.lic", "*.*" };
		fileBrowser.setFilterExtensions(filterExtensions);
		String selectedFile = fileBrowser.open();
		// A null result means the dialog was cancelled, so the field keeps its old text.
		if (selectedFile == null)
		{
			return;
		}
		this.page.licenseFileText.setText(selectedFile);
	}
}
