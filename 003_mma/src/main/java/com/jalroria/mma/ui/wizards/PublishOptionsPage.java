/*
 * Builds the options page of the publishing wizard. It has checkbox groups for guidelines,
 * problems, properties and refinements, radio groups for browser sorting and image format, a combo
 * for reference depth, and the inherited output folder group. Every control starts from the
 * PublishOptions passed in, and collectOptions reads them back into the new object returned by the
 * base class. The problem checkboxes exist only when the batch validation license check passes;
 * otherwise a license notice replaces them and the three problem options are collected as false.
 * Each radio group keeps its current choice in the group's data, where ChoiceSelectionListener
 * writes it.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.report.HasLabel;
import com.jalroria.mma.report.ImageFormat;
import com.jalroria.mma.report.PublishOptions;
import com.jalroria.mma.report.SortOrder;
import com.jalroria.mma.ui.common.ActivationKind;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.LicenseCheck;

/**
 * publish options wizard page
 * 
 */
class PublishOptionsPage extends PublishWizardPage {
	private Button hyperlinksButton;
	private Button tooltipsButton;
	/**
	 * Stays null when the license check fails; collectOptions tests for null before reading any of
	 * the three problem buttons.
	 */
	private Button errorsButton = null;
	private Button warningsButton = null;
	private Button informationsButton = null;
	private Button groupCategoriesButton;
	private Button hideFixedValuesButton;
	private Button nestedRefinementsButton = null;
	/**
	 * The chosen ImageFormat is kept in this group's data, not in a field.
	 */
	private Group diagramFormatGroup;
	private Group browserSortGroup;
	/**
	 * Index 0 to 3 is the depth itself; index 4 stands for all levels.
	 */
	private Combo referenceLevelCombo;

	/**
	 * @param shell
	 * @param title
	 * @param element
	 * @param options
	 */
	PublishOptionsPage(Shell shell, String title, EModelElement element, PublishOptions options) {
		super(shell, title, element, options);
	}

	/**
	 * Creates a group of radio buttons
	 * 
	 * @param parent
	 * @param text
	 * @param items
	 * @param defaultValue
	 * @param orientation
	 * @return groups of radio buttons
	 */
	private Group createChoiceGroup(Composite parent, String text, HasLabel[] items, HasLabel defaultValue, int orientation) {
		// Lays out the radio buttons in one unwrapped row or column, set by the orientation
		// argument, with 10-pixel margins and 5-pixel spacing.
		Group returnValue = new Group(parent, SWT.NONE);
		returnValue.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		returnValue.setText(text);

		RowLayout layoutNoWrap = new RowLayout();
		layoutNoWrap.wrap = false;
		layoutNoWrap.pack = true;
		layoutNoWrap.justify = false;
		layoutNoWrap.type = orientation;
		layoutNoWrap.marginLeft = 10;
		layoutNoWrap.marginTop = 10;
		layoutNoWrap.marginRight = 10;
		layoutNoWrap.marginBottom = 10;
		layoutNoWrap.spacing = 5;
		layoutNoWrap.fill = true;
		returnValue.setLayout(layoutNoWrap);
		// The group data starts as the default, so collectOptions returns the default even if the
		// user never clicks a radio button.
		returnValue.setData(defaultValue);

		for (HasLabel item : items) {
			Button button = new Button(returnValue, SWT.RADIO);
			button.setText(item.getLabel());
			// Only the button whose item equals the default starts selected; if no item equals it,
			// no button looks selected, but the group data still holds the default.
			button.setSelection(item.equals(defaultValue));
			// Each button gets its own listener that carries its item, so clicking a radio button
			// replaces the group data with that item.
			button.addSelectionListener(new ChoiceSelectionListener(this, returnValue, item));
		}

		return returnValue;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		getShell().setImage(Icons.appIcon.getImage());

		// Create a composite surface to lay out the dialog contents on.
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));

		//@formatter:off
		Group documentationGroup = createGroup(composite, "Show Guidelines", SWT.HORIZONTAL, "Controls if and how guidelines should be published");

		hyperlinksButton = createCheckbox(documentationGroup,
		        "Hyperlinks",
		        options.perModelOutput,
		        "Provides hyperlinks to an integrated guidelines website"
		);

		tooltipsButton = createCheckbox(documentationGroup,
		        "Tooltips",
		        options.showHeader,
		        "Provides guideline tooltips for all elements and properties"
		);

		Group problemsGroup = createGroup(composite, "Show Problems", SWT.HORIZONTAL, "Controls which kind of problems that should be shown");
		// The element's data model is looked up only to pass it to the license check.
		MetaModel model = ActivationManager.getInstance().getElementInfo(element).getDataModel();
		// The problem checkboxes are created only when this check passes; otherwise the group
		// holds just the license notice.
		if (LicenseCheck.checkLicense(ActivationKind.BATCH_VALIDATION, model, element, false)) {
			errorsButton = createCheckbox(
			        problemsGroup,
			        "Errors",
			        options.showErrors,
			        "Any error will be shown"
			);

			warningsButton = createCheckbox(
			        problemsGroup,
			        "Warnings",
			        options.showWarnings,
			        "Any warning will be shown"
			);

			informationsButton = createCheckbox(
			        problemsGroup,
			        "Informations",
			        options.showInfo,
			        "Any information issue will be shown"
			);
		} else {
			// The three problem buttons stay null on this path, which collectOptions turns into
			// false values.
			addLicenseNotice(problemsGroup);
		}

		Group propertiesGroup = createGroup(composite, "Show Properties", SWT.HORIZONTAL, "Controls the details of properties to be shown.");

		groupCategoriesButton = createCheckbox(
		        propertiesGroup,
		        "Group in categories",
		        options.includeLinks,
		        "Properties will be organized according to the stereotype categories they belong to."
		);

		hideFixedValuesButton = createCheckbox(
		        propertiesGroup,
		        "Hide fixed values",
		        options.includeDiagrams,
		        "Values that have mandatory fixed values will be hidden."
		);

		Group refinementsGroup = createGroup(composite, "Show Refinements", SWT.HORIZONTAL, "");

		nestedRefinementsButton = createCheckbox(
		        refinementsGroup,
		        "Show refining elements as nested to refined elements",
		        options.includeEmpty,
		        "An element that is source of an abstraction-relationships with <<Refine>> stereotype applied \nwill be displayed as nested element to the target element in the navigation pane."
		);

		// collectOptions casts this group's data to SortOrder, so the options listed here must be
		// SortOrder values.
		browserSortGroup = createChoiceGroup(composite, "Browser Sorting Order", SortOrder.getOptions(), options.sortOrder, SWT.HORIZONTAL);
		browserSortGroup.setToolTipText("Controls the sorting order in Browser view.");

		// collectOptions casts this group's data to ImageFormat, so the options listed here must
		// be ImageFormat values.
		diagramFormatGroup = createChoiceGroup(composite, "Diagram Image Format", ImageFormat.getOptions(), options.imageFormat, SWT.HORIZONTAL);
		diagramFormatGroup.setToolTipText("Controls the image format used for diagrams.");

                Group refGroup = createGroup(composite, 
                        "External element reference level",
                        SWT.HORIZONTAL, 
                        "Controls to which level referenced models should be generated");  

                referenceLevelCombo = new Combo(refGroup, SWT.READ_ONLY);
                // Item positions double as depths: "0" to "3" sit at indices 0 to 3, and "All
                // levels" at index 4.
                String[] items = { "0", "1", "2", "3", "All levels" };
                referenceLevelCombo.setItems(items);
                // Depth 30 selects "All levels" at index 4; any other depth is used as the index,
                // so depth 2 selects "2".
                if (options.depth == 30) {
                    referenceLevelCombo.select(4);
                } else {
                    referenceLevelCombo.select(options.depth);
                } 

        // Adds the output folder text, the browse button and the open-in-browser checkbox from the
        // base page, below all option groups.
        createOutputFolderGroup(composite);

		//@formatter:on
		setControl(composite);
		// Same rule as the base page: an empty output folder leaves the page incomplete, so Finish
		// stays disabled until one is chosen.
		setPageComplete(!("".equals(options.footer)));
	}

	/**
	 * Shows a message that this dialog setting requires a certain license
	 * 
	 * @param problemsGroup
	 */
	private void addLicenseNotice(Group problemsGroup) {
		// Replaces the layout set by createGroup with a wrapping row layout that does not stretch
		// its children, so the icon and notice stay at natural size.
		RowLayout prefWraplayout = new RowLayout(SWT.HORIZONTAL);
		prefWraplayout.fill = false;
		problemsGroup.setLayout(prefWraplayout);

		new Label(problemsGroup, SWT.NONE).setImage(Icons.licenseIcon.getImage());

		Label notice = new Label(problemsGroup, SWT.NONE);
		notice.setText("This feature requires an Enterprise license");
		notice.setToolTipText("To be able to show problems, you must upgrade your license to an Enterprise license");

		Font font = CommonUi.createFont(notice.getDisplay(), SWT.NORMAL, 2);
		notice.setFont(font);
		font.dispose();
	}

	/**
	 * For adding a screen section that does not care which data belongs to it
	 * 
	 * @param parent
	 * @param text
	 * @param direction
	 * @param tooltop
	 * @return a group composite suitable for packing checkboxes into
	 */
	private Group createGroup(Composite parent, String text, int direction, String tooltop) {
		// Builds the same row layout as createChoiceGroup, but leaves the group data unset and
		// takes a tooltip instead.
		Group returnValue = new Group(parent, SWT.NONE);
		returnValue.setText(text);
		returnValue.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		RowLayout prefWraplayout = new RowLayout(SWT.HORIZONTAL);
		prefWraplayout.wrap = false;
		prefWraplayout.pack = true;
		prefWraplayout.justify = false;
		prefWraplayout.type = direction;
		prefWraplayout.marginLeft = 10;
		prefWraplayout.marginTop = 10;
		prefWraplayout.marginRight = 10;
		prefWraplayout.marginBottom = 10;
		prefWraplayout.spacing = 5;
		prefWraplayout.fill = true;
		returnValue.setLayout(prefWraplayout);
		returnValue.setToolTipText(tooltop);
		return returnValue;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalroria.mma.ui.wizards.PublishWizardPage#collectOptions()
	 */
	@Override
	public PublishOptions collectOptions() {
		// The base class returns a new object with only showIndex and footer set, and the page's
		// options field now points to that object.
		options = super.collectOptions();

		options.perModelOutput = hyperlinksButton.getSelection();
		options.showHeader = tooltipsButton.getSelection();
		// A null button means the license check failed, so the option is false whatever the
		// incoming options held.
		options.showErrors = errorsButton == null ? false : errorsButton.getSelection();
		options.showWarnings = warningsButton == null ? false : warningsButton.getSelection();
		options.showInfo = informationsButton == null ? false : informationsButton.getSelection();

		options.includeLinks = groupCategoriesButton.getSelection();
		options.includeDiagrams = hideFixedValuesButton.getSelection();
		options.includeEmpty = nestedRefinementsButton.getSelection();
		// Reads the choice that ChoiceSelectionListener or createChoiceGroup stored in the group
		// data.
		options.sortOrder = (SortOrder) browserSortGroup.getData();
		options.imageFormat = (ImageFormat) diagramFormatGroup.getData();

		// Repeats the showIndex value already set by the base class.
		options.showIndex = openInBrowserButton.getSelection();

                // Index 4 ("All levels") is stored as depth 30, the value createControl maps back
                // to index 4; indices 0 to 3 become the same depth, so index 2 gives depth 2.
                int idx = referenceLevelCombo.getSelectionIndex();
                options.depth = idx;
                if (idx > 3) { // "All levels"
                    options.depth = 30;
                } 

		return options;
	}
}
