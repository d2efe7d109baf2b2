/*
 * Builds the license preference page: a node-locked toggle with an optional order button, host id
 * and license file fields, three server host/port rows, and a status line with a Check button.
 * Widgets load their text from the shared PreferenceStore. saveSettings writes them back through
 * setValue, which notifies store listeners such as LicenseManager, and then persists the file. Any
 * edit or mode toggle disables Check, and only performApply re-enables it, so a check uses applied
 * settings. init registers the page as a FlexnetListener so license messages appear in the status
 * line.
 */
package com.jalroria.mma.lm.flexnet.prefs;

import com.jalroria.mma.lm.flexnet.feature.LicenseManager;
import com.jalroria.mma.lm.flexnet.impl.FlexnetHostId;
import com.jalroria.mma.lm.flexnet.impl.FlexnetListener;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.ImageRegistry;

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

public class LicensePreferencePage extends PreferencePage implements FlexnetListener, IWorkbenchPreferencePage {

	/**
	 * The shared singleton store, the same instance LicenseManager listens to.
	 */
	PreferenceStore settings = PreferenceStore.getInstance();
	
	/**
	 * One row per server slot, filled in createContents; saveSettings, performDefaults and
	 * updateEnabledState all expect all three rows to exist.
	 */
	ServerRow[] serverRows = new ServerRow[3];

	Text licenseFileText;
	Text statusText;
	
	private Button nodeLockedButton;
	private Button browseButton;	
	/**
	 * Package-visible so CheckResetListener and LocalModeToggleListener can disable it.
	 */
	Button checkButton; 
	
	protected Control createContents(Composite parent) {

	    //Create the container
		Composite pageComponent = new Composite(parent, SWT.NONE);
	    GridLayout layout = new GridLayout(1, true);
	    pageComponent.setLayout(layout);
	    
	    GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        pageComponent.setLayoutData(data);
        
//	    Mode selection and order button
	    Composite modeGroup = new Composite(pageComponent, SWT.NONE);
	    modeGroup.setLayout(new GridLayout(2, false));
        data = new GridData(SWT.FILL, SWT.TOP, true, false);
        modeGroup.setLayoutData(data);
        
        nodeLockedButton = new Button(modeGroup, SWT.CHECK);
        nodeLockedButton.setText("Node-locked Mode");
        // The checkbox starts from the stored local flag; a missing or non-true value leaves it
        // unchecked.
        nodeLockedButton.setSelection(PreferenceKeys.isLocalMode());
        nodeLockedButton.addSelectionListener(new LocalModeToggleListener(this));
        data = new GridData(SWT.LEFT, SWT.BOTTOM, true, false);
        nodeLockedButton.setLayoutData(data);
        // The order button is created only when the stored order flag parses as true.
        if (PreferenceKeys.isOrderEnabled()) {
            Button orderButton = createOrderButton(modeGroup);
            data = new GridData(SWT.RIGHT, SWT.TOP, false, false);
            orderButton.setLayoutData(data);
        }
        
//	    Node-locked configuration
	    Group nlConfigGroup = new Group(pageComponent, SWT.NONE);
	    nlConfigGroup.setText("Node-locked License Configuration");
        data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        nlConfigGroup.setLayoutData(data);
	    nlConfigGroup.setLayout(new GridLayout(3, false));
	    
	    Label hostIdLabel = new Label(nlConfigGroup, SWT.NONE);
	    hostIdLabel.setText("Host id");
	    hostIdLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
	    FlexnetHostId hostId = new FlexnetHostId();
	    Text hostIdText = new Text(nlConfigGroup, SWT.BORDER | SWT.READ_ONLY);
	    data = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    data.horizontalSpan = 2;
	    hostIdText.setLayoutData(data);
	    // Shows the value of the first host id the library reports for this machine.
	    hostIdText.setText((String) hostId.getCurrentHostIds()[0].getValue());
	    hostIdText.setEnabled(true);
	    hostIdText.setEditable(false);
	    
	    Label licenseFileLabel = new Label(nlConfigGroup, SWT.NONE);
	    licenseFileLabel.setText("License file");
	    licenseFileLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
	    licenseFileText = new Text(nlConfigGroup, SWT.BORDER);
        data = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    licenseFileText.setLayoutData(data);
	    // The text is set before the modify listener is added, so filling in the stored value does
	    // not disable the Check button.
	    licenseFileText.setText(settings.getString(PreferenceKeys.FILE_KEY));
	    licenseFileText.addModifyListener(new CheckResetListener(this));
	    
	    browseButton = new Button(nlConfigGroup, SWT.PUSH);
        data = new GridData(SWT.LEFT, SWT.CENTER, false, false);
	    browseButton.setLayoutData(data);
	    browseButton.setText("Browse...");
	    browseButton.addSelectionListener(new LicenseFileBrowseListener(this));
	    browseButton.setToolTipText("Browse for the license file to use");

//	    Server configuration
	    Group swConfigGroup = new Group(pageComponent, SWT.NONE);
	    swConfigGroup.setText("Server-based License Configuration");
        data = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    swConfigGroup.setLayoutData(data);
	    // The four columns take one ServerRow per line: host label, host field, port label, port
	    // field.
	    swConfigGroup.setLayout(new GridLayout(4, false));
	    
	    serverRows[0] = new ServerRow(this, swConfigGroup, 1, PreferenceKeys.HOST1_KEY, 
				PreferenceKeys.PORT1_KEY);
	    serverRows[1] = new ServerRow(this, swConfigGroup, 2, PreferenceKeys.HOST2_KEY, 
				PreferenceKeys.PORT2_KEY);
	    serverRows[2] = new ServerRow(this, swConfigGroup, 3, PreferenceKeys.HOST3_KEY, 
				PreferenceKeys.PORT3_KEY);
	    
//	    License Status
	    Group statusGroup = new Group(pageComponent, SWT.NONE);
	    statusGroup.setText("License Status");
        data = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    statusGroup.setLayoutData(data);
	    statusGroup.setLayout(new GridLayout(2, false));
	    
	    statusText = new Text(statusGroup, SWT.NONE);
        data = new GridData(GridData.FILL_HORIZONTAL);
	    statusText.setLayoutData(data);
	    // The initial status is the core's current check-out status, read through
	    // LicenseManager.getLicenseFileName.
	    statusText.setText(LicenseManager.getLicenseFileName());
	    statusText.setEnabled(false);
	    
	    checkButton = new Button(statusGroup, SWT.PUSH);
	    checkButton.setText("Check");
	    checkButton.setToolTipText("Check if there is a valid license available");
	    checkButton.addSelectionListener(new LicenseStatusListener(this));

	    // Called last because it touches the server rows, the license file field and the browse
	    // button, which must all exist by then.
	    updateEnabledState();
	    
	    return pageComponent;
	}
	
	private Button createOrderButton(Composite parent) {
        Button orderButton = new Button(parent, SWT.PUSH);
        orderButton.setImage(ImageRegistry.getInstance().orderIcon.getImage());
        orderButton.setText("Order a License");
        orderButton.setToolTipText("Open a dialog where licenses can be ordered");
        orderButton.addSelectionListener(new OrderLicenseListener(this));
        // The Color wraps a native resource, so it is disposed together with the button; the bold
        // font comes from the JFace registry, which owns it.
        final Color color = new Color(orderButton.getDisplay(), DialogUtils.highlightColor);
        orderButton.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        orderButton.setBackground(color);
        orderButton.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                color.dispose();
            }
        });
        return orderButton;
	}
	
    /**
     * FlexnetListener callback that skips the update once the status widget is disposed. A null
     * feature shows msg alone; otherwise feature F, version 2 and msg OK show as [F 2]: OK.
     */
    public void notify(String feature, String version, String msg) {
        if (!statusText.isDisposed()) {
            if (feature == null) {
                statusText.setText(msg);
            } else {
                statusText.setText("[" + feature + " " + version + "]: " + msg); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
        }
    }

  	/**
  	 * Each init adds this page to LicenseManager's listener list, which the manager hands to the
  	 * core when the license source changes.
  	 */
  	public void init(IWorkbench workbench) {
		setDescription("MetaModelAgent license Management");
		LicenseManager.addListener(this);
	}

	/**
	 * Each setValue updates the in-memory map and notifies listeners at once, key by key.
	 * LicenseManager may therefore rebuild its license source several times, and the server rows
	 * are written before the local flag. A failed save leaves the in-memory values changed.
	 */
	private void saveSettings() {
	    serverRows[0].store();
        serverRows[1].store();
        serverRows[2].store();
		settings.setValue(PreferenceKeys.FILE_KEY,licenseFileText.getText());
		settings.setValue(PreferenceKeys.LOCAL_KEY,Boolean.toString(nodeLockedButton.getSelection()));
		
		// save returns false when writing throws, for example without write access to the bundle
		// directory.
		final boolean saved = settings.save();
        if (!saved) {
            DialogUtils.showError("License Configuration could not be saved","You need to have write-access to the area where MetaModelAgent is installed to be able to save the licence configuration.");
        }
	}
	
	protected void performApply() { 
		saveSettings();
		// Re-enabled here so that Check tests the values just applied.
		checkButton.setEnabled(true);
	}
	
	/**
	 * The server rows reset both their fields and the store at once. The file and node-locked
	 * defaults change only the widgets until the next apply or OK. getDefaultString never returns
	 * null, so the checkbox follows parseBoolean of the default value.
	 */
	protected void performDefaults() { 
		serverRows[0].reset();
        serverRows[1].reset();
        serverRows[2].reset();
		String file = settings.getDefaultString(PreferenceKeys.FILE_KEY);
		String local = settings.getDefaultString(PreferenceKeys.LOCAL_KEY);
		licenseFileText.setText(file);
		nodeLockedButton.setSelection(local == null || Boolean.parseBoolean(local));
		// Needed because a programmatic setSelection does not fire the checkbox's selection
		// listener.
		updateEnabledState();
		super.performDefaults();
	}
	
	public boolean performOk() {
		saveSettings();
		return super.performOk(); 
	}
	
	/**
	 * Node-locked mode enables the license file field and browse button and disables every server
	 * row; server mode does the opposite. The Check button is left as it is.
	 */
	public void updateEnabledState() {
		boolean selected = nodeLockedButton.getSelection();
		serverRows[0].setEnabled(!selected);
        serverRows[1].setEnabled(!selected);
        serverRows[2].setEnabled(!selected);
		licenseFileText.setEnabled(selected);
		browseButton.setEnabled(selected);
	}

}
