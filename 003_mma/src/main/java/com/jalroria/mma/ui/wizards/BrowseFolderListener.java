package com.jalroria.mma.ui.wizards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Text;

/** 
 * lets the user pick the output folder of the page
 */
class BrowseFolderListener implements SelectionListener {

	final PublishWizardPage page;

	/**
	 * @param page
	 */
	BrowseFolderListener(PublishWizardPage page) {
		this.page = page;
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// unused
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {

		// The dialog opens at the current folder.
		final DirectoryDialog returnValue = new DirectoryDialog(page.shell, SWT.NONE);

		final Text text = page.folderText;
		returnValue.setText("Select a destination for the published documentation");
		returnValue.setFilterPath(text.getText());
		final String selectedDir = returnValue.open();

		// DirectoryDialog.open returns null on cancel. Cancelling therefore keeps the previous
		// folder.
		if (selectedDir != null) {
			text.setText(selectedDir);
		}

		// Page completion follows the text: an empty folder blocks finishing.
		page.setPageComplete(!("".equals(text.getText())));

	}
}
