/*
 * Lets the user pick a license file through a native open dialog. The file field's current text is
 * preselected, and only a confirmed choice replaces it.
 */
package com.jalroria.mma.lm.flexnet.prefs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;

class BrowseLicenseListener extends SelectionAdapter {

	final LicensePreferencePage page;

	BrowseLicenseListener(LicensePreferencePage page) {
		super();
		this.page = page;
	}

	public void widgetSelected(SelectionEvent e) {
		FileDialog dialog = new FileDialog(
				page.licenseFileText.getShell(), SWT.OPEN);
		dialog.setText("Select the license file");

		dialog.setFileName(page.licenseFileText.getText());

		// ".lic" files are listed first, so they are the filter the dialog starts with.
		String[] extensions = new String[] { "*.lic", "*.*" };
		dialog.setFilterExtensions(extensions);
		String file = dialog.open();
		// A cancelled dialog returns null and leaves the field as it was.
		if (file != null) {
			page.licenseFileText.setText(file);
		}
	}
}
