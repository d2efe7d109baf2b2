/*
 * Builds one server's host and port widgets in a four-column grid and moves their text to and from
 * the page's store under this row's host and port keys. store copies field text into the store.
 * reset restores both the fields and the store to defaults. setEnabled toggles both fields
 * together.
 */
package com.jalroria.mma.lm.flexnet.prefs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

class ServerRow {

	final LicensePreferencePage page;
	private final Text hostField;
	private final Text portField;
	private final String hostKey;
	private final String portKey;
	
	/**
	 * Widgets are created in grid order label, host, label, port, so each row fills one line of
	 * the parent's four columns; rowId only numbers the labels.
	 */
	public ServerRow(LicensePreferencePage preferencePage, Composite parent, int rowId, String hostKey, String portKey) {
		this.page = preferencePage;
		this.hostKey = hostKey;
		this.portKey = portKey;
	    Label hostLabel = new Label(parent, SWT.NONE);
	    hostLabel.setText("Server " + rowId); //$NON-NLS-1$
	    hostLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
	    hostField = new Text(parent, SWT.BORDER);
	    GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false); 
	    hostField.setLayoutData(data);
	    // The value is set before the modify listener is attached, so filling in the field does
	    // not disable the Check button.
	    hostField.setText(preferencePage.store.getValue(hostKey));
	    hostField.addModifyListener(new CheckResetListener(page));
	    
	    Label portLabel = new Label(parent, SWT.NONE);
	    portLabel.setText("Port " + rowId); //$NON-NLS-1$
	    portLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
	    portField = new Text(parent, SWT.BORDER);   
        data = new GridData(SWT.FILL, SWT.CENTER, false, false); 
	    portField.setLayoutData(data);
	    portField.setText(preferencePage.store.getValue(portKey));
	    portField.addModifyListener(new CheckResetListener(page));
	}

	public void store() {
		page.store.setValue(hostKey, hostField.getText());
		page.store.setValue(portKey, portField.getText());
	}
	
	/**
	 * setText fires modify events, so a reset also disables the page's Check button. The store is
	 * updated at once and notifies its listeners once per key.
	 */
	public void reset() {
		hostField.setText(page.store.getDefaultValue(hostKey));
		portField.setText(page.store.getDefaultValue(portKey));
		page.store.setValue(hostKey, page.store.getDefaultValue(hostKey));
		page.store.setValue(portKey, page.store.getDefaultValue(portKey));
	}
	
	public void setEnabled(boolean enabled) {
		hostField.setEnabled(enabled);
		portField.setEnabled(enabled);
	}
	
}
