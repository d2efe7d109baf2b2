/*
 * Builds the license preference page and keeps its widgets in step with LicensePreferenceStore.
 * createContents lays out a node-locked toggle, an optional order button, a file section, three
 * server rows and a status line, then calls updateEnabledState so only the active mode's inputs
 * are editable. Editing a field disables Check through CheckResetListener; Apply saves and turns
 * it back on, so Check only ever tests a saved configuration. Saving goes key by key through the
 * store, which notifies LicenseManager on each change so it can switch license source. init
 * registers the page as a LicenseListener, and onLicenseStatus then writes checkout messages into
 * the status line.
 */
package com.jalroria.mma.lm.flexnet.prefs;

import com.jalroria.mma.lm.flexnet.license.EvalHostId;
import com.jalroria.mma.lm.flexnet.license.LicenseListener;
import com.jalroria.mma.lm.flexnet.manager.LicenseManager;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class LicensePreferencePage extends PreferencePage implements LicenseListener, IWorkbenchPreferencePage {

	/**
	 * Shared with the row and listener helpers, which read and write through this same store
	 * instance.
	 */
	LicensePreferenceStore store = LicensePreferenceStore.getInstance();

	/**
	 * Filled in createContents; every method that loops over rows assumes all three exist.
	 */
	ServerConfigRow[] serverRows = new ServerConfigRow[3];

	Text licenseFileText;
	Text statusText;

	private Button nodeLockedButton;
	private Button browseButton;
	/**
	 * Package-visible so the modify and toggle listeners can disable it.
	 */
	Button checkButton;

	protected Control createContents(Composite parent) {
		Composite content = new Composite(parent, SWT.NONE);
		content.setLayout(new GridLayout(1, true));
		content.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true,
				false));

		Composite firstRow = new Composite(content, SWT.NONE);
		firstRow.setLayout(new GridLayout(2, false));
		firstRow.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		nodeLockedButton = new Button(firstRow, SWT.CHECK);
		nodeLockedButton.setText("Node-locked Mode");
		nodeLockedButton.setSelection(LicenseSettings.isNodeLocked());
		nodeLockedButton.addSelectionListener(new NodeLockToggleListener(this));
		nodeLockedButton.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM,
				true, false));

		// The order button appears only when the stored order flag parses as true.
		if (LicenseSettings.isOrderingEnabled()) {
			Button orderButton = createOrderButton(firstRow);
			orderButton.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP,
					false, false));
		}

		Group nodeLockedGroup = new Group(content, SWT.NULL);
		nodeLockedGroup.setText("Node-locked License Configuration");
		nodeLockedGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		nodeLockedGroup.setLayout(new GridLayout(3, false));

		Label hostIdLabel = new Label(nodeLockedGroup, SWT.NONE);
		hostIdLabel.setText("Host id");
		hostIdLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				false, false));

		EvalHostId knownId = new EvalHostId();
		Text idText = new Text(nodeLockedGroup, SWT.BORDER | SWT.READ_ONLY);
		idText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// Shows the first host id reported, so at least one id must be returned or this line
		// fails.
		idText.setText((String) knownId.getCurrentHostIds()[0].getValue());
		idText.setEnabled(true);

		idText.setEditable(false);

		Label licenseFileLabel = new Label(nodeLockedGroup, SWT.NONE);
		licenseFileLabel.setText("License file");
		licenseFileLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				false, false));

		licenseFileText = new Text(nodeLockedGroup, SWT.BORDER);
		licenseFileText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		licenseFileText.setText(store.getValue(LicenseSettings.FILE_KEY));
		// Any edit disables Check until the settings are applied.
		licenseFileText.addModifyListener(new CheckResetListener(this));

		browseButton = new Button(nodeLockedGroup, SWT.PUSH);
		browseButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				false, false));
		browseButton.setText("Browse...");
		browseButton.addSelectionListener(new BrowseLicenseListener(this));
		browseButton.setToolTipText("Browse for the license file to use");

		// ServerBasedGroup Group
		Group serverBasedGroup = new Group(content, SWT.NULL);
		serverBasedGroup.setText("Server-based License Configuration");
		serverBasedGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		// Four columns fit one ServerConfigRow: label, host field, label, port field.
		serverBasedGroup.setLayout(new GridLayout(4, false));

		// Add rows
		serverRows[0] = new ServerConfigRow(this, serverBasedGroup, 1, LicenseSettings.HOST1_KEY, LicenseSettings.PORT1_KEY);
		serverRows[1] = new ServerConfigRow(this, serverBasedGroup, 2, LicenseSettings.HOST2_KEY, LicenseSettings.PORT2_KEY);
		serverRows[2] = new ServerConfigRow(this, serverBasedGroup, 3, LicenseSettings.HOST3_KEY, LicenseSettings.PORT3_KEY);


		Group statusGroup = new Group(content, SWT.NULL);
		statusGroup.setText("License Status");
		statusGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		statusGroup.setLayout(new GridLayout(2, false));

		statusText = new Text(statusGroup, SWT.NONE);
		statusText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		statusText.setText(LicenseManager.getLicenseStatus());
		// Disabled so it serves only as a display; its text changes through code alone.
		statusText.setEnabled(false);

		checkButton = new Button(statusGroup, SWT.PUSH);
		checkButton.setText("Check");
		checkButton.setToolTipText("Check if there is a valid license available");
		checkButton.addSelectionListener(new CheckStatusListener(this));

		// Must run last, after the toggle, file field, browse button and all server rows exist.
		updateEnabledState();
		return content;
	}

	private Button createOrderButton(Composite parent) {
		Button btn = new Button(parent, SWT.PUSH);
		btn.setImage(Icons.ORDER_LICENSE.getImage());
		btn.setText("Order a License");
		btn.setToolTipText("Open a dialog where licenses can be ordered");
		btn.addSelectionListener(new OrderLicenseListener(this));

		// The color is created here, and the dispose listener below frees it when the button goes
		// away.
		final Color red = new Color(btn.getDisplay(), CommonUi.COLOR_RED);
		btn.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		btn.setBackground(red);

		btn.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				red.dispose();
			}
		});
		return btn;
	}

	@Override
	public void onLicenseStatus(String feature, String version, String message) {
		// Callbacks can come after the page is closed, so disposed widgets are skipped.
		if (!statusText.isDisposed()) {
			// A null feature means a general message; otherwise the message is prefixed, for
			// example "[tool 2.0]: expired".
			if (feature == null) {
				statusText.setText(message);
			} else {
				statusText.setText("[" + feature + " " + version + "]: " + message);
			}
		}

	}

	public void init(IWorkbench workbench) {
		setDescription("MetaModelAgent license Management");
		// Registering here routes checkout status from LicenseManager into onLicenseStatus.
		LicenseManager.registerListener(this);
	}

	/**
	 * Each setValue updates the store right away and fires its listeners before anything is
	 * written to disk. A failed write leaves the new values in memory and shows an error.
	 */
	private void saveSettings() {

		serverRows[0].saveValues();
		serverRows[1].saveValues();
		serverRows[2].saveValues();

		store.setValue(LicenseSettings.FILE_KEY, licenseFileText.getText());
		store.setValue(LicenseSettings.LOCAL_KEY, Boolean.toString(nodeLockedButton.getSelection()));

		boolean saved = store.saveToDisk();

		if (!saved) {
			CommonUi.showError("License Configuration could not be saved","You need to have write-access to the area where MetaModelAgent is installed to be able to save the licence configuration.");
		}
	}

	@Override
	protected void performApply() {
		saveSettings();
		// Settings are saved now, so checking them is allowed again.
		checkButton.setEnabled(true);
	}

	@Override
	protected void performDefaults() {
		// Unlike the file and mode fields, row defaults are written into the store immediately,
		// not only on Apply.
		serverRows[0].resetToDefaults();
		serverRows[1].resetToDefaults();
		serverRows[2].resetToDefaults();

		String licenseFile = store.getDefaultValue(LicenseSettings.FILE_KEY);
		String localLock = store.getDefaultValue(LicenseSettings.LOCAL_KEY);

		licenseFileText.setText(licenseFile);
		// A missing default counts as node-locked; otherwise the value is parsed as a boolean,
		// ignoring case.
		nodeLockedButton.setSelection((localLock == null) || Boolean.parseBoolean(localLock));
		// Re-run because the checkbox was changed in code, which fires no selection event.
		updateEnabledState();
		super.performDefaults();
	}

	@Override
	public boolean performOk() {
		saveSettings();
		return super.performOk();
	}

	/**
	 * The server rows are editable only when node-locking is off; the file field and browse button
	 * follow the opposite state.
	 */
	public void updateEnabledState() {
		boolean enableServerConfig = !nodeLockedButton.getSelection();

		serverRows[0].setEnabled(enableServerConfig);
		serverRows[1].setEnabled(enableServerConfig);
		serverRows[2].setEnabled(enableServerConfig);

		licenseFileText.setEnabled(!enableServerConfig);
		browseButton.setEnabled(!enableServerConfig);
	}
}
