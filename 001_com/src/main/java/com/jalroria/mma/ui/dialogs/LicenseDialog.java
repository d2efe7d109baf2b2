/*
 * Shows a modal dialog with the license status and a set of radio-button options, and after OK
 * runs the option that is selected. The two static entry points build a dialog, open it, and call
 * execute on the selected option only when the dialog returns OK. The constructor fills the
 * options list in display order, and createDialogArea later turns each entry into a radio button,
 * so the list must be complete before the dialog is created. addOptionButtons preselects the first
 * option and hands each button's listener the dialog and its option; the package-visible
 * selectedOption field is what the entry points read once open returns.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.lm.flexnet.license.LicenseException;
import com.jalroria.mma.lm.flexnet.manager.LicenseEdition;
import com.jalroria.mma.lm.flexnet.manager.LicenseManager;
import com.jalroria.mma.lm.flexnet.impl.FlexnetHostId;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A modal dialog to display license status and options.
 */
public class LicenseDialog extends TitleAreaDialog {
	/**
	 * Target of the server-license quote option; unlike the edition options it gets no host or
	 * version query appended.
	 */
	private static final String REQUEST_QUOTE_URL = "http://www.vendor.example/en/request-quote/";
	/**
	 * Shown only as the tooltip of the comparison link in this class.
	 */
	private static final String LICENSES_URL = "http://www.product.example/licenses.html";

	private final String description;
	private final String detail;
	/**
	 * True adds the status group and the two preference options. openLicenseDialog always passes
	 * true; showLicenseStatus passes false.
	 */
	private final boolean showStatus;
	/**
	 * Horizontal indent, in pixels, for the detail label and both links.
	 */
	private final int indent = 10; // Indent for the info text
	/**
	 * Static, so it is shared by all instances. Only openLicenseDialog sets and checks it, so a
	 * second call while its dialog is open returns without showing anything. showLicenseStatus
	 * ignores it.
	 */
	private static boolean dialogOpen = false;
	/**
	 * BrowserAction entries in display order; the first one becomes the preselected radio button.
	 */
	private final List options = new ArrayList();
	/**
	 * Package-visible and preset to the first option by addOptionButtons. It stays null if the
	 * dialog area was never created.
	 */
	BrowserAction selectedOption = null;
	private String title;

	/**
	 * The openActivation argument is passed on as hideActivationOption, so true leaves out the
	 * option that disables automatic activation.
	 */
	public static void openLicenseDialog(final Shell shell, String title, String description, String detail, boolean deny, LicenseEdition requestLevel, boolean openActivation) {
		if (!dialogOpen) {
			dialogOpen = true;
			LicenseDialog openDialog = new LicenseDialog(shell, title, 
					description, detail, deny, requestLevel, true, openActivation);
			// Dialogs block on open by default, so the flag is cleared only after the user has
			// closed the dialog.
			int result = openDialog.open();
			dialogOpen = false;
			// Only OK runs the chosen action; cancel or closing the window does nothing.
			switch (result) {
			case Window.OK:
				BrowserAction selectedOption = openDialog.getSelectedOption();
				if (selectedOption != null) {
					selectedOption.execute();
				}
				break;
			default:
			}
		}
	}

	/**
	 * A simple modal dialog that displays the current license and 
	 * offers options to change it.
	 */
	public static void showLicenseStatus(Shell shell, String title) {
		// A null edition leads to one of three descriptions: "No license features" when no
		// features are valid for this version, "Request a new license" when some are, and "No
		// license available" when the lookup throws.
		LicenseEdition licenseFeature = LicenseManager.getLowestEdition();
		String description = "";
		String detail = null;
		if (licenseFeature == null) {
			try {
				Set validFeatures = LicenseManager.getValidFeatures(MetaModelAgentPlugin.getVersion());
				if (validFeatures.isEmpty()) {
					description = "No license features";
				} else {
					description = "Request a new license";
				}
			} catch (LicenseException e) {
				description = "No license available";
			}
		} else {
			description = "Your current license is a "+licenseFeature.getKey()+" License.";
		}
		// Requested level FREE, showStatus false and hideActivationOption true, so neither the
		// status group nor the preference options appear.
		LicenseDialog openDialog = new LicenseDialog(shell, 
				title, description, detail, 
				licenseFeature == null, LicenseEdition.FREE, false, true);
		int result = openDialog.open();
		switch (result) {
		case Window.OK:
			BrowserAction selectedOption = openDialog.getSelectedOption();
			if (selectedOption != null) {
				selectedOption.execute();
			}
			break;
		default:
		}
	}

	/**
	 * Sets the title and message, and the text and icon of the shell.
	 */
	@Override
	public void create() {
		// super.create builds the shell and the title area, which must exist before the title,
		// message and shell icon can be set.
		super.create();
		setTitle(title);
		setMessage(description, IMessageProvider.INFORMATION);
		// Set icon for shell(window)
		getShell().setText("MetaModelAgent - License Manager");
		getShell().setImage(ImageRegistry.getInstance().windowIcon.getImage());
	}

	/**
	 * Builds every option before any widget exists; the order of the add calls is the order of the
	 * radio buttons.
	 */
	private LicenseDialog(Shell shell, String title, String description, String detail, boolean deny, LicenseEdition requestLevel, boolean showStatus, boolean hideActivationOption) {
		super(shell);
		this.title = title;
		this.showStatus = showStatus;
		this.description = description;
		setTitleImage(ImageRegistry.getInstance().titleIcon.getImage());
		FlexnetHostId hostIdSource = new FlexnetHostId();
		// Only the first current host id is used, and it is embedded in every edition purchase
		// address.
		String hostId = (String) hostIdSource.getCurrentHostIds()[0].getValue();
		this.detail = detail;
		
		if (showStatus) {
			// If preference "Automatic activation" is not "never", add it as option
			String openActivation = MetaModelAgentPlugin.getDefault().getPreferenceStore().getString("com.jalroria.mma.open_activation");
			// The disable option is added unless the caller hides it or the preference is already
			// "never".
			if (!hideActivationOption && !openActivation.equals("never")) {
				options.add(new DisableActivationAction("Turn off automatic activation", 
						"Turns of the preference setting", 
						"Will no longer trigger automatic activation when a model is opened in the workspace.\nThe setting can be turned on again on the MetaModelAgent preference page."));
			}
			options.add(new PreferencesAction("Change License preference settings", 
					"com.jalroria.alm.flexnet.prefs.license", 
					"Opens the license preference page", 
					"If you already have access to a valid node-locked license or license server address(es)."));
		}
		// The last argument is the option's valid flag: true when
		// LicenseEdition.compare(requestLevel, edition) returns zero or less. A false flag adds a
		// red warning under the description.
		options.add(new OpenLicenseLinkAction(
				"Register for a node-locked "+LicenseEdition.FREE.getLabel()+" License fo this host",
				buildPurchaseUrl(LicenseEdition.FREE, hostId),
				"Allows one activation scope up to 200 elements when using the built-in General UML guidelines\nor custom metamodels up to 50 metaclasses.", 
				LicenseEdition.compare(requestLevel, LicenseEdition.FREE) <= 0));
		// The evaluation option is offered only when no STANDARD, ENTERPRISE or LEGACY feature is
		// held.
		if (!LicenseManager.hasFeatureOf(LicenseEdition.STANDARD) && 
				!LicenseManager.hasFeatureOf(LicenseEdition.ENTERPRISE) &&
				!LicenseManager.hasFeatureOf(LicenseEdition.LEGACY)) {
			options.add(new OpenLicenseLinkAction(
				"Apply for Evaluation by requesting an "+LicenseEdition.EVALUATION.getLabel()+" License",
				buildPurchaseUrl(LicenseEdition.EVALUATION, hostId),
				"Allows unlimited functionality (except API-access) for a limited evaluation period.", 
				LicenseEdition.compare(requestLevel, LicenseEdition.EVALUATION) <= 0));
		}
		options.add(new OpenLicenseLinkAction(
				"Purchase a node-locked "+LicenseEdition.BASIC.getLabel()+" License for this host",
				buildPurchaseUrl(LicenseEdition.BASIC, hostId),
				"Allows any size of activation scope when using the built-in General UML guidelines" +
				"\nor activation scope up to 200 elements when using custom metamodels up to 50 metaclasses.", 
				LicenseEdition.compare(requestLevel, LicenseEdition.BASIC) <= 0));
		options.add(new OpenLicenseLinkAction(
				"Purchase a node-locked "+LicenseEdition.STANDARD.getLabel()+" License for this host",
				buildPurchaseUrl(LicenseEdition.STANDARD, hostId),
				"Allows any size of activation scope and unlimited use of custom metamodels of any size.", 
				LicenseEdition.compare(requestLevel, LicenseEdition.STANDARD) <= 0));
		// Always marked valid, so it never shows the restriction warning.
		options.add(new OpenLicenseLinkAction("Request a Quote for server-based licenses", 
				REQUEST_QUOTE_URL, 
				"Purchase BASIC, STANDARD or ENTERPRISE licenses for two or more user.",
				true));
		// Hides the help button of the tray dialog.
		setHelpAvailable(false);
	}

	/**
	 * Paint the contents on the dialog.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// The base class returns the composite that already sits in the title-area layout; this
		// method fills it.
		Composite area = (Composite)super.createDialogArea(parent);
		GridLayout layout = new GridLayout(1, false);
		area.setLayout(layout);
		area.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));
		// First a spacer
		Label spacer = new Label(area, SWT.NONE);
		// Second, show the license information: current status
		if (showStatus) {
			Group licenseInfo = new Group(area, SWT.NONE);
			licenseInfo.setText("License Status Details");
			GridLayout groupLayout = new GridLayout(1, false);
			licenseInfo.setLayout(groupLayout);
			licenseInfo.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			Label statusInfo = new Label(licenseInfo, SWT.BORDER);
			// The text comes from the license manager's status report at the moment the dialog is
			// drawn.
			statusInfo.setText(LicenseManager.getStatusReport());
			statusInfo.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		}
		// Add description (if any)
		if (detail != null) {
			Label detailLabel = new Label(area, SWT.NONE);
			// The leading newline adds a blank line above the detail text.
			detailLabel.setText("\n"+detail);
			GridData detailData = new GridData( SWT.LEFT , SWT.TOP, false, false);
			detailData.horizontalIndent = indent;
			detailLabel.setLayoutData(detailData);
			// An empty label used only as vertical space.
			Label spacerBetween = new Label(area, SWT.NONE);
		}
		// Third add the options to continue:
		addOptionButtons(area, options);
		// 4th add a spacer before the links
		Label spacerAfter = new Label(area, SWT.NONE);
		// 5th add links to other pages of interest
		addComparisonLink(area);
		// Add user manual link
		addUserManualLink(area);
		// Forces a width of 1200 while keeping the current height; this runs after all children
		// have been added.
		area.setSize(1200, area.getSize().y);
		area.redraw();
		return area;
	}

	/**
	 * Builds the base address plus a query. For example, host "h1", tool "x", version v, edition
	 * label E and OS "Linux" give base + "?hostid=h1&tool=X&version=v&edition=E&os=Linux". Values
	 * are not encoded.
	 */
	private String buildPurchaseUrl(LicenseEdition edition, String hostId) {
		String tool = ToolAccessRegistry.getToolName().toUpperCase();
		String os = getOS();
		String paramDelimiter = "?";
		String query = paramDelimiter + "hostid="+hostId;
		query += "&tool="+tool;
		query += "&version="+MetaModelAgentPlugin.getVersion();
		query += "&edition="+edition.getLabel();
		query += "&os="+os;
		String urlBase = edition.getUrl();
		// With no base address the whole result is an empty string, even though the query was
		// already built.
		if (urlBase == null) return "";
 		return urlBase+query;
	}

	/**
	 * Keeps only ASCII letters and digits of the OS name, so "Mac OS X" becomes "MacOSX" and
	 * "Windows 10" becomes "Windows10".
	 */
	private String getOS() {
		String fullName = System.getProperty("os.name");
		String strippedName = "";
		for (int i=0; i < fullName.length(); i++) {
			char nextChar = fullName.charAt(i);
			if (nextChar >= 'A' && nextChar <= 'Z') {
				strippedName += nextChar;
			} else if (nextChar >= 'a' && nextChar <= 'z') {
				strippedName += nextChar;
			} else if (nextChar >= '0' && nextChar <= '9') {
				strippedName += nextChar;
			}
		}
		return strippedName;
	}

	/**
	 * Read by both static entry points after open returns OK.
	 */
	private BrowserAction getSelectedOption() { return selectedOption; }
	
	/**
	 * Add a link to the User Manual.
	 * @param parent
	 */
	private void addUserManualLink(Composite parent) {
		// Clicking the link is handled by a HelpLinkListener that is given this dialog.
		Link manualLink = new Link(parent, SWT.NONE);
		GridData detailData = new GridData( SWT.LEFT , SWT.TOP, false, false);
		detailData.horizontalIndent = indent;
		manualLink.setLayoutData(detailData);
		manualLink.setText("Read more about licenses in the <a>User Manual</a>.");
		manualLink.setToolTipText("Open the MetaModelAgent User Manual in the Eclipse Help system");
		manualLink.setFont(JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT));
		// Add listener
		manualLink.addSelectionListener(new HelpLinkListener(this));
	}


	/**
	 * Add link to compare licenses
	 * @param parent
	 * @return the link
	 */
	private Link addComparisonLink(Composite parent) {
		// Clicking is handled by a LicenseLinkListener that is given this dialog. The method also
		// returns the link.
		Link comparisonLink = new Link(parent, SWT.NONE);
		// Description and detail
		GridData detailData = new GridData( SWT.LEFT , SWT.TOP, false, false);
		detailData.horizontalIndent = indent;
		comparisonLink.setLayoutData(detailData);
		comparisonLink.setText("Compare licenses and prices at the <a>MetaModelAgent Website</a>.");
		comparisonLink.setToolTipText(
				"Go to: " +
				LICENSES_URL);
		comparisonLink.setFont(JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT));
		// Add listener
		comparisonLink.addSelectionListener(new LicenseLinkListener(this));
		return comparisonLink;
	}
	
	/**
	 * Adds one radio button per option, in list order. Radio buttons in the same group are
	 * mutually exclusive, so exactly one starts selected.
	 */
	private void addOptionButtons(Composite area, List options) {
		Group optionArea = new Group(area, SWT.NONE);
		GridLayout groupLayout = new GridLayout(1, false);
		optionArea.setLayout(groupLayout);
		optionArea.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// The button area
		optionArea.setText("Options");
		boolean first = true;
		for (Iterator i = options.iterator(); i.hasNext();) {
			BrowserAction option = (BrowserAction)i.next();
	        Button button = new Button(optionArea, SWT.RADIO);
			button.setText(option.label);
			button.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			button.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
			button.setToolTipText(option.toolTip);
			// Marks the first button as selected and stores its option, so pressing OK without
			// clicking anything runs the first option.
			if (first) { 
				button.setSelection(true); 
				selectedOption = option;
				first = false;
			}
			// Each listener gets both the dialog and its own option.
			button.addSelectionListener(new ViewSelectionListener(this, option));
			// Add a descriptive label
			if (option.description != null) {
				// A wrapping Text with the group's background is used to show the description.
				Text description = new Text(optionArea, SWT.WRAP);
				GridData descriptionData = new GridData(SWT.LEFT , SWT.TOP, true, false);
				descriptionData.horizontalIndent = 30;
				description.setLayoutData(descriptionData);
				description.setText(option.description);
				description.setBackground(optionArea.getBackground());
				description.setFont(JFaceResources.getFontRegistry().get(JFaceResources.DEFAULT_FONT));
				// The warning row sits inside the description check, so an invalid option without
				// a description shows no warning.
				if (!option.valid) {
					// Two columns: the warning icon and the red italic text.
					Composite warning = new Composite(optionArea, SWT.NONE);
					GridLayout warningLayout = new GridLayout(2, false);
					warning.setLayout(warningLayout);
					GridData warningData = new GridData( SWT.LEFT , SWT.TOP, true, false);
					warningData.horizontalIndent = 30;
					warning.setLayoutData(warningData);
					Label icon = new Label(warning, SWT.NONE);
					icon.setImage(ImageRegistry.getInstance().warningIcon.getImage());
					icon.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
					Text warningLabel = new Text(warning, SWT.WRAP);
					warningLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
					warningLabel.setText("Your current activation scope and/or metamodel does not fulfill these restrictions.");
					warningLabel.setFont(JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT));
					warningLabel.setBackground(optionArea.getBackground());
					warningLabel.setForeground(optionArea.getDisplay().getSystemColor(SWT.COLOR_RED));
				}
			} 
		}
	}
}
