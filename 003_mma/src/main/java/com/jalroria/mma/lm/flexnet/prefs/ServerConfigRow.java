/*
 * Builds and manages one server's host and port fields inside the page's four-column server group.
 * The fields start with the stored values; any edit disables Check through CheckResetListener, and
 * saveValues writes them back to the store. resetToDefaults updates both the widgets and the
 * store, and setEnabled lets the page turn the row on or off.
 */
package com.jalroria.mma.lm.flexnet.prefs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

class ServerConfigRow {

	final LicensePreferencePage page;
	
	private final Text hostText;
	private final Text portText;
	private final String hostKey;
	private final String portKey;

	/**
	 * Widgets are added in a fixed order (label, host, label, port) so they fill one grid row;
	 * index is used only in the label text.
	 */
	public ServerConfigRow(LicensePreferencePage page, Composite parent, int index, String hostKey,
			String portKey) {
		this.page = page;
		
		this.hostKey = hostKey;
		this.portKey = portKey;

		// Host and port GUI!
		Label host = new Label(parent, SWT.NONE);
		host.setText("Server " + index);
		host.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
				false));

		hostText = new Text(parent, SWT.BORDER);
		hostText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		hostText.setText(page.store.getValue(hostKey));
		hostText.addModifyListener(new CheckResetListener(page));

		Label port = new Label(parent, SWT.NONE);
		port.setText("Port " + index);
		port.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
				false));

		portText = new Text(parent, SWT.BORDER);
		portText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		portText.setText(page.store.getValue(portKey));
		portText.addModifyListener(new CheckResetListener(page));
	}

	/**
	 * Each setValue notifies store listeners right away. The port is stored as typed, with no
	 * number check.
	 */
	public void saveValues() {
		page.store.setValue(hostKey, hostText.getText());
		page.store.setValue(portKey, portText.getText());
	}

	/**
	 * Setting the text fires the modify listeners, which disable Check. The store is then given
	 * the defaults directly, without waiting for Apply.
	 */
	public void resetToDefaults() {
		hostText.setText(page.store.getDefaultValue(hostKey));
		portText.setText(page.store.getDefaultValue(portKey));

		page.store.setValue(hostKey, page.store.getDefaultValue(hostKey));
		page.store.setValue(portKey, page.store.getDefaultValue(portKey));
	}

	public void setEnabled(boolean enable) {
		hostText.setEnabled(enable);
		portText.setEnabled(enable);
	}
}
