/*
 * Shows the license status and a list of license actions as radio buttons, then runs the chosen
 * action after the dialog closes. The private constructor decides which LicenseOption subclasses
 * to add, from showStatus, a preference, the installed license features and whether activations
 * exist. createDialogArea lays out the options and preselects the first; OptionSelectionListener
 * updates selectedOption as the user clicks. Each of the two static entry points reads
 * selectedOption after OK and calls its execute method. showLicenseDialog allows only one open
 * instance through a static flag, while showLicenseManager derives its message from the lowest
 * installed edition.
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.lm.flexnet.impl.FlexnetHostId;
import com.jalroria.mma.lm.flexnet.license.LicenseException;
import com.jalroria.mma.lm.flexnet.manager.LicenseManager;
import com.jalroria.mma.lm.flexnet.manager.LicenseEdition;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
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
 * Dialog showing the license status and options for obtaining or managing
 * licenses.
 */
public class LicenseDialog extends TitleAreaDialog {

	private static final String REQUEST_QUOTE_URL = "https://www.examplesoft.example/en/request-quote/";
	private static final String LICENSES_URL = "https://www.modeltool.example/licenses.html";

	/**
	 * Put into the title area by create, as an information message.
	 */
	private final String message;
	/**
	 * Shown above the options when not null.
	 */
	private final String detail;
	/**
	 * When false, the status group and all activation and preference options are left out.
	 */
	private final boolean showStatus;

	/**
	 * Left indent in pixels for the detail text and both links.
	 */
	private final int indent = 10;

	/**
	 * Applied in create, once the title area exists.
	 */
	private String title;
	/**
	 * Static, so it is shared by every instance and every caller; it is cleared as soon as open
	 * returns.
	 */
	private static boolean dialogOpen = false;

	/** Show a dialog with license information and options. */
	public static void showLicenseDialog(Shell shell, String title,
	                                     String message,
	                                     String detail,
	                                     Set<?> validLicenses,
	                                     LicenseEdition currentLicense,
	                                     boolean showStatus) {
		// Only one instance of the dialog is shown at a time.

		if (!dialogOpen) {
			// Set before opening, so a call made while the dialog is open returns without doing
			// anything.
			dialogOpen = true;

			detail += "\nIf you select to order a license, you will be transferred to an order form on the Examplesoft website. ";

			// The caller's showStatus goes into the constructor's showHideOption slot, while the
			// status section is always on here.
			LicenseDialog dialog = new LicenseDialog(shell, title, message,
			                                         detail, validLicenses, currentLicense, true, showStatus);

			// Blocks until the user closes the dialog.
			int result = dialog.open();
			dialogOpen = false;

			// Perform the selected action after the dialog has closed.

			switch (result) {
				// Only OK runs an option; Cancel or closing the window changes nothing.
				case Window.OK:
					// The option runs after this dialog is gone, so any browser launch or
					// preference dialog opens with this dialog already closed.
					LicenseOption option = dialog.getSelectedOption();
					if (option != null) {
						option.execute();
					}
					break;
			}
		}
	}

	/** Show a dialog where the user can manage licenses. */
	public static void showLicenseManager(Shell shell, String title) {
		LicenseDialog dialog;

		// Show the license manager dialog.
		// The first option shown in the dialog is marked as selected.

		LicenseEdition current = LicenseManager.getLowestEdition();
		// Passed as requiredLicenses, so the BASIC purchase option is left out only when the
		// lowest edition is BASIC. A null edition gives a list holding null, so BASIC is still
		// offered.
		List<LicenseEdition> valids = Collections.singletonList(current);

		String message = "";
		String detail = "Select the type of license that suits your needs.\n"
		                + "By pressing OK, you will be transferred to an order form on the Examplesoft website. ";
		if( current == null) {
			try {
				Set features = LicenseManager.getValidFeatures( MetaModelAgentPlugin.getVersion() );
				// An empty feature set gives "No license features" and a non-empty one gives
				// "Request a new license". A LicenseException instead puts a no-license
				// explanation in front of the order note.
				if( features.isEmpty() ) {
					message = "No license features";
				} else {
					message = "Request a new license";
				}
			} catch (LicenseException e) {
				message = "No license available";
				String newDetail = "You have no license installed.\n"
				                   + "You are therfore limited to one activation scope up to 200 elements when using the built-in metamodel for standard UML\n"
				                   + "or custom metamodels containing up to 50 metaclasses.\n"
				                   + "\n"
				                   + detail;
				detail = newDetail;
			}
		}
		else {
			message = "Your current license is a " + current.getKey() + " License.";
		}
		// With showStatus false, no status group and no activation or preference options appear.
		// The current license is always FREE here, so each satisfied flag is computed against
		// FREE.
		dialog = new LicenseDialog(shell, title, message, detail, valids, LicenseEdition.FREE, false, true);

		int result = dialog.open();

		// Perform the selected action after the dialog has closed.

		switch (result) {
			case Window.OK:
				LicenseOption option = dialog.getSelectedOption();
				if (option != null) {
					option.execute();
				}
				break;
		}
	}

	@Override
	public void create() {
		// The title and message must be set after super.create, because the title-area widgets
		// exist only from then on.
		super.create();

		setTitle(title);
		setMessage(message, IMessageProvider.INFORMATION);

		getShell().setText("MetaModelAgent - License Manager");
		getShell().setImage(Icons.metaModelAgentIcon.getImage());
	}

	/**
	 * Filled in the constructor and read in createDialogArea; the list order is the display order,
	 * and the first entry is preselected.
	 */
	private final List<LicenseOption> options = new ArrayList<LicenseOption>();

	/**
	 * Package-private so OptionSelectionListener can write it. It is null until createDialogArea
	 * runs, and stays null if no options were added.
	 */
	LicenseOption selectedOption = null;

	/** Create dialog and populate group list. */

	private LicenseDialog(Shell shell, String title, String message, String detail,
	                      Collection<?> requiredLicenses,
	                      LicenseEdition currentLicense,
	                      boolean showStatus,
	                      boolean showHideOption) {
		super(shell);

		this.title = title;
		this.showStatus = showStatus;
		this.message = message;

		// Add image to top right corner of the dialog window .

		setTitleImage(Icons.licenseKeySymbolIcon.getImage());

		FlexnetHostId activator = new FlexnetHostId();
		// The first host id returned is embedded in every order URL built below.
		String hostId = (String) activator.getCurrentHostIds()[0].getValue();

		this.detail = detail;

		//
		// Activation options.
		//

		if (showStatus) {

			String preferenceValue = MetaModelAgentPlugin.getDefault()
			                         .getPreferenceStore().getString( "com.jalroria.mma.open_activation" );

			// The option to turn off automatic activation is added only when showHideOption is
			// false and the preference is not already "never".
			if( !showHideOption && !preferenceValue.equals( "never" ) ) {
				options.add(
				    new ActivationDisableAction(
				        "Turn off automatic activation",
				        "Turn off the preference setting",
				        "Will no longer trigger automatic activation when a model is opened in the workspace.\n"
				        + "The setting can be turned on again on the MetaModelAgent preference page."
				    )
				);
			}

			// The inactivate option appears only when none of these five editions' features is
			// present and at least one activation exists.
			if (!LicenseManager.hasFeatureOf(LicenseEdition.BASIC)
			    && !LicenseManager.hasFeatureOf(LicenseEdition.STANDARD)
			    && !LicenseManager.hasFeatureOf(LicenseEdition.CUSTOM)
			    && !LicenseManager.hasFeatureOf(LicenseEdition.ENTERPRISE)
			    && !LicenseManager.hasFeatureOf(LicenseEdition.LEGACY)
			    && !ActivationManager.getInstance().getAllActivations().isEmpty()) {
				options.add(
				    new InactivateOption(
				        shell,
				        "Inactivate all current activations",
				        "",
				        "",
				        "Inactivate MetaModelAgent whereafter you will be able to do a new activation for your selection\n"
				        + "if it contains less than 200 elements."
				    )
				);
			}

			// The url argument carries a preference page id, which PreferencesOption passes to the
			// workbench.
			options.add(
			    new PreferencesOption(
			        shell,
			        "Change License preference settings",
			        "com.jalroria.alm.flexnet.prefs.license",
			        "Opens the license preference page",
			        "If you already have access to a valid node-locked license or license server address(es)."
			    )
			);

		}

		//
		// Purchase options.
		//

		if (!LicenseManager.hasFeatureOf(LicenseEdition.STANDARD)
		    && !LicenseManager.hasFeatureOf(LicenseEdition.ENTERPRISE)
		    && !LicenseManager.hasFeatureOf(LicenseEdition.LEGACY)) {
			// Offered only when none of STANDARD, ENTERPRISE or LEGACY is installed. It is marked
			// satisfied when LicenseEdition.compare returns zero or less for the current license.
			options.add(
			    new PurchaseOption(
			        shell,
			        "Request an " + LicenseEdition.EVALUATION.getLabel() + " license for your current host and user",
			        buildOrderUrl(LicenseEdition.EVALUATION, hostId),
			        "Allows unlimited STANDARD functionality for a limited evaluation period.",
			        LicenseEdition.compare(currentLicense, LicenseEdition.EVALUATION) <= 0
			    )
			);
		}

		// A null collection also shows the BASIC option.
		if( requiredLicenses == null || ! requiredLicenses.contains( LicenseEdition.BASIC ) ) {
			options.add(
			    new PurchaseOption(
			        shell,
			        "Purchase a " + LicenseEdition.BASIC.getLabel() + " license for your current host and user",
			        buildOrderUrl(LicenseEdition.BASIC, hostId),
			        "Allows any size of activation scope when using the built-in standard UML metamodel,\n" +
			        "or activation scope with up to 200 elements when using a custom metamodel with up to 50 metaclasses.",
			        LicenseEdition.compare(currentLicense, LicenseEdition.BASIC) <= 0
			    )
			);
		}

		// The STANDARD purchase option is always offered, whatever the license state.
		options.add(
		    new PurchaseOption(
		        shell,
		        "Purchase a " + LicenseEdition.STANDARD.getLabel() + " License for your current host and user",
		        buildOrderUrl(LicenseEdition.STANDARD, hostId),
		        "Allows any size of activation scope and unlimited use of custom metamodels of any size.",
		        LicenseEdition.compare(currentLicense, LicenseEdition.STANDARD) <= 0
		    )
		);

		// Always satisfied, so no warning row appears under the quote option.
		options.add(
		    new PurchaseOption(
		        shell,
		        "Request a Quote for server-based licenses",
		        REQUEST_QUOTE_URL,
		        "Purchase BASIC, STANDARD or ENTERPRISE licenses for two or more users.",
		        true
		    )
		);

		// Removes the dialog's help button; help is reached through the manual link.
		setHelpAvailable( false );
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		container.setLayout( new GridLayout(1, false));
		container.setLayoutData( new GridData( SWT.FILL, SWT.TOP, true, true));

		// Empty labels act as vertical spacers here and below.
		Label empty = new Label(container, SWT.NONE);

		if( showStatus ) {
			Group group = new Group(container, SWT.NONE);
			group.setText("License Status Details");
			group.setLayout( new GridLayout(1, false));
			group.setLayoutData( new GridData( SWT.FILL, SWT.TOP, true, false));

			Label statusLabel =
			    new Label(group, SWT.BORDER);
			// The status text comes straight from the license manager's report.
			statusLabel.setText(
			    LicenseManager.getStatusReport()
			);
			statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP,
			                                       true, false));
		}

		if( detail != null ) {
			Label label = new Label(container, SWT.NONE);
			// The leading newline adds a blank line above the detail text.
			label.setText("\n" + detail);
			GridData ld = new GridData( SWT.LEFT, SWT.TOP,false, false);
			ld.horizontalIndent = indent;
			label.setLayoutData( ld);

			empty = new Label(container, SWT.NONE);
		}

		// This is where selectedOption first gets a value.
		showOptions(container, options);

		empty = new Label(container, SWT.NONE);

		createWebsiteLink(container);
		createManualLink(container);

		container.setSize(1200, container.getSize().y);
		container.redraw();

		return container;
	}

	/** Builds the URL to the web page on the vendor's website where the user can order a license. */
	private String buildOrderUrl(LicenseEdition edition, String hostid) {

		// The query is built first, but an edition without a base URL gives an empty string, which
		// PurchaseOption then passes to Program.launch. Otherwise the result looks like base +
		// "?hostid=H&tool=T&version=V&edition=L&os=Windows10".
		String tool    = ToolAccessRegistry.getToolName();
		String version = MetaModelAgentPlugin.getVersion();

		String url = "?";
		url += "hostid=" + hostid;
		url += "&tool=" + tool;
		url += "&version=" + version;
		url += "&edition=" + edition.getLabel();
		url += "&os=" + getSanitizedOsName();

		String baseUrl = edition.getUrl();
		if ( baseUrl == null ) {
			return "";
		}

		return baseUrl + url;
	}

	/** Returns the OS name with only ASCII letters and digits kept. */
	private String getSanitizedOsName() {

		// Every character other than ASCII letters and digits is dropped, so "Windows 10" becomes
		// "Windows10" and "Mac OS X" becomes "MacOSX".
		String name = System.getProperty("os.name");

		String sanitized = "";

		for( int i = 0; i < name.length(); i++ ) {
			char c = name.charAt(i);

			// A-Z
			if( c >= 0x41
			    && c <= 0x5A ) {
				sanitized += c;
			}
			// a-z
			else if( c >= 0x61
			         && c <= 0x7A ) {
				sanitized += c;
			}
			// 0-9
			else if( c >= 0x30
			         && c <= 0x39 ) {
				sanitized += c;
			}
		}

		return sanitized;
	}

	private LicenseOption getSelectedOption() {
		return selectedOption;
	}

	private void createManualLink( Composite parent ) {
		// Create link to the license management manual
		Link link = new Link(parent, SWT.NONE);
		GridData ld = new GridData( SWT.LEFT, SWT.TOP,
		                            false, false);
		ld.horizontalIndent = indent;
		link.setLayoutData( ld);

		// Only the text inside the anchor tags is clickable, and clicking it fires the
		// HelpLinkListener.
		link.setText( "Read more about licenses in the <a>License Management Manual</a>." );
		link.setToolTipText("Open the MetaModelAgent License Management Manual in the Eclipse Help system");
		link.setFont(JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT));
		link.addSelectionListener(new HelpLinkListener( this ) );
	}

	/**
	 * Clicking tries the system browser first and falls back to a copyable-URL dialog; the tooltip
	 * shows the target address.
	 */
	private Link createWebsiteLink( Composite parent ) {
		// Create link to the licenses page on the website
		Link link = new Link(parent, SWT.NONE);
		GridData ld = new GridData( SWT.LEFT, SWT.TOP,
		                            false, false);
		ld.horizontalIndent = indent;
		link.setLayoutData( ld);

		link.setText( "Compare licenses and prices at the <a>MetaModelAgent Website</a>." );

		// Set tool tip
		link.setToolTipText("Go to: " + LICENSES_URL);

		link.setFont(JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT));
		link.addSelectionListener(new WebsiteLinkListener( this, parent ) );

		return link ;
	}

	/** Show panel with options expressed as radio buttons with descriptions. */
	private void showOptions(Composite container, List<LicenseOption> options) {

		Group group = new Group(container, SWT.NONE);
		group.setLayout(new GridLayout(1, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true,
		                                 false));
		group.setText("Options");

		boolean firstOption = true;

		// Add a radio button for each option; the first one is selected.

		for( LicenseOption o : options) {
			// All radios share one group, so SWT keeps them mutually exclusive.
			Button button = new Button(group, SWT.RADIO);
			button.setText(o.label);
			button.setLayoutData(new GridData(SWT.FILL, SWT.TOP,
			                                  true, false));
			button.setFont(JFaceResources.getFontRegistry()
			               .getBold(JFaceResources.DEFAULT_FONT));
			button.setToolTipText(o.tooltip);
			// The first option is recorded by hand, because a programmatic setSelection sends no
			// selection event to the listener.
			if (firstOption) {
				button.setSelection(true);
				selectedOption = o;
				firstOption = false;
			}
			button.addSelectionListener( new OptionSelectionListener( this, o ) );

			// Display a description of the option if there is one.

			if (o.detail != null) {
				// A wrapping Text with the group's background reads like a label while letting the
				// user select and copy the text.
				Text detailText = new Text(group, SWT.WRAP);
				GridData ld = new GridData( SWT.FILL, SWT.TOP, true,
				                            false);
				ld.horizontalIndent = 30;
				detailText.setLayoutData(ld);
				detailText.setText(o.detail);
				detailText.setBackground(group.getBackground());
				detailText.setFont(JFaceResources.getFontRegistry()
				                   .get(JFaceResources.DEFAULT_FONT));

				// Display a warning message (warning icon with text) if the
				// restrictions of the option are not fulfilled.

				if( !o.satisfied ) {
					// The warning row is shown only for options that have a detail and are not
					// satisfied; an option without detail never gets one.
					Composite field = new Composite(group, SWT.NONE);
					field.setLayout( new GridLayout(2, false ));
					GridData ld2 = new GridData( SWT.LEFT, SWT.TOP,
					                             true, false);
					ld2.horizontalIndent = 30;
					field.setLayoutData( ld2);

					Label label = new Label(field, SWT.NONE);
					label.setImage(Icons.warningIcon.getImage());
					label.setLayoutData(new GridData(SWT.LEFT,
					                                 SWT.TOP, true, false));

					Text message = new Text(field, SWT.WRAP);
					message.setLayoutData(new GridData(SWT.LEFT,
					                                   SWT.TOP, true, false));
					message.setText("Your current activation scope and/or metamodel does not fulfill these restrictions.");
					message.setFont(JFaceResources.getFontRegistry()
					                .getItalic(JFaceResources.DEFAULT_FONT));
					message.setBackground( group.getBackground() );
					message.setForeground( group.getDisplay().getSystemColor( SWT.COLOR_RED ) );
				}
			}
		}
	}
}
