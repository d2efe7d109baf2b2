/*
 * Extends the publish page with options for web documentation. These are guideline, problem,
 * property and refinement checkboxes, radio groups for sort order and image format, a reference
 * level combo, and the inherited output folder controls. Each control starts from the matching
 * field of the given options, and collectOptions reads them all back into a new object. The
 * problem checkboxes exist only when the license check passes, so collectOptions treats them as
 * unchecked when absent. Radio groups carry their current choice as group data rather than in a
 * field.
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

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.report.HasLabel;
import com.jalroria.mma.report.ImageFormat;
import com.jalroria.mma.report.PublishOptions;
import com.jalroria.mma.report.SortOrder;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.LicenseChecker;
import com.jalroria.mma.ui.common.ActivationKind;

class WebPublishOptionsPage
	extends PublishPage
{
	WebPublishOptionsPage(String title, EModelElement element, PublishOptions options)
	{
		super(title, element, options);
	}
	
	/**
	 * Builds a group of radio buttons, one per choice, with the button equal to selected checked.
	 * The group's data starts as selected, and each button's GroupOptionListener replaces it on
	 * selection. Reading getData later therefore gives the current choice, for example the
	 * selected SortOrder.
	 */
	private Group createOptionGroup(Composite parent, String name, HasLabel[] choices, HasLabel selected, int direction)
	{
			Group group = new Group(parent, SWT.NONE);
			group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			group.setText(name);
			final RowLayout layout = new RowLayout();
			layout.wrap = false;
			layout.pack = true;
			layout.justify = false;
			layout.type = direction;
			layout.marginLeft = 10;
			layout.marginTop = 10;
			layout.marginRight = 10;
			layout.marginBottom = 10;
			layout.spacing = 5;
			layout.fill = true;
			group.setLayout(layout);
			group.setData(selected);
			
			for (HasLabel choice : choices)
			{
				final Button button = new Button(group, SWT.RADIO);
				button.setText(choice.getLabel());
				// Uses equals, so a selected value matching none of the choices leaves every
				// button unchecked while the group data still holds that value.
				button.setSelection(choice.equals(selected));
				button.addSelectionListener(new GroupOptionListener(this, group, choice));
			}
			
			return group;
	}
	
    /**
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent)
    {
    	getShell().setImage(Icons.metaModelAgentIcon.getImage());
        Composite container = new Composite(parent, SWT.NULL);
        
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        container.setLayout(layout);
        
        {
        	Group group = createGroup(container, "Show Guidelines", SWT.HORIZONTAL, "Controls if and how guidelines should be published");	
            // The guideline checkboxes are backed by the options' perModelOutput and showHeader
            // fields and are read back into the same fields by collectOptions.
            hyperlinks = createCheckbox(group, "Hyperlinks", options.perModelOutput, "Provides hyperlinks to an integrated guidelines website");
            tooltips = createCheckbox(group, "Tooltips", options.showHeader, "Provides guideline tooltips for all elements and properties");
        }
        
        {
        	Group group = createGroup(container, "Show Problems", SWT.HORIZONTAL, "Controls which kind of problems that should be shown");        	
	    	final MetaModel clazz = ActivationManager.getInstance().getElementInfo(element).getDataModel();
	    	// Without the batch validation license the problem checkboxes are never created and
	    	// stay null, and a notice takes their place.
	    	if (LicenseChecker.checkLicense(ActivationKind.BATCH_VALIDATION, clazz, element, false))
	    	{
	            errors = createCheckbox(group, "Errors", options.showErrors, "Any error will be shown");
	            warnings = createCheckbox(group, "Warnings", options.showWarnings, "Any warning will be shown");
	            informations = createCheckbox(group, "Informations", options.showInfo, "Any information issue will be shown");
	    	}
	    	else
	    	{
	    		showLicenseNotice(group);
	    	}
        }
        
        {
        	Group group = createGroup(container, "Show Properties", SWT.HORIZONTAL, "Controls the details of properties to be shown.");
        	// Category grouping and fixed value hiding are stored in includeLinks and
        	// includeDiagrams, and the refinement option below is stored in includeEmpty.
        	groupInCategories = createCheckbox(group, "Group in categories", options.includeLinks, "Properties will be organized according to the stereotype categories they belong to.");
        	hideFixedValues = createCheckbox(group, "Hide fixed values", options.includeDiagrams, "Values that have mandatory fixed values will be hidden.");
        }
        
        {
            Group refinementsGroup = createGroup(container, "Show Refinements", SWT.HORIZONTAL, "");
            showRefinements = createCheckbox(refinementsGroup, "Show refining elements as nested to refined elements", options.includeEmpty, "" +
            		"An element that is source of an abstraction-relationships with <<Refine>> stereotype applied \nwill be displayed as nested element to the target element in the navigation pane.");
        }
        
        sortingOrder = createOptionGroup(container, "Browser Sorting Order", SortOrder.getOptions(), options.sortOrder, SWT.HORIZONTAL);
        sortingOrder.setToolTipText("Select the sorting order in Browser view.");
        
        imageFormat = createOptionGroup(container, "Diagram Image Format", ImageFormat.getOptions(), options.imageFormat, SWT.HORIZONTAL);
        imageFormat.setToolTipText("Select the image format used for diagrams.");

        {
        	Group referenceGroup = createGroup(container, "Element references", SWT.VERTICAL, "");
            final Composite referenceContainer = new Composite(referenceGroup, SWT.NONE);
            referenceContainer.setLayout(new GridLayout(2, false));
            
            final Label referenceLabel = new Label(referenceContainer, SWT.NONE);
            referenceLabel.setText("External element reference level");
            referenceLabel.setToolTipText("Select to which level referenced models should be generated");
            referenceLevel = new Combo(referenceContainer, SWT.READ_ONLY);
            // The combo's index equals the depth for levels 0 to 3. Index 4 stands for all levels,
            // stored as depth 30.
            final String[] items = {"0", "1", "2", "3", "All levels"};
            referenceLevel.setItems(items);
            // 30 stands for all levels
            if(options.depth == 30)
            	referenceLevel.select(4);
            else
            	referenceLevel.select(options.depth);            
        }
        
        createOutputFolderControls(container);
        
        setControl(container);
        // As in the parent page, the page is complete only when a remembered output folder exists.
        setPageComplete(!"".equals(options.footer));
    }

	/**
	 * Replaces the group's layout with a non-filling row and shows an information icon with an
	 * italic note in place of the problem checkboxes.
	 */
	private void showLicenseNotice(Group parent)
	{
		{
			final RowLayout layout = new RowLayout(SWT.HORIZONTAL);
			layout.fill = false;
			parent.setLayout(layout);
		}
		final Label notice = new Label(parent, SWT.NONE);
		notice.setImage(Icons.informationIcon.getImage());
	
		final Label label = new Label(parent, SWT.NONE);
		label.setText("This feature requires an Enterprise license");
		label.setToolTipText("To be able to show problems, you must upgrade your license to an Enterprise license");
		Font font = CommonUi.createFont(label.getDisplay(), SWT.NORMAL, SWT.ITALIC);
		label.setFont(font);	
		font.dispose();
	}

	/**
	 * Makes a titled group with a padded, non-wrapping row layout in the given orientation; each
	 * checkbox section is built on one.
	 */
	private Group createGroup(Composite parent, String name, int orientation, String tooltip)
	{
		Group group = new Group(parent, SWT.NONE);
		group.setText(name);
		group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		final RowLayout layout = new RowLayout(SWT.HORIZONTAL);
		layout.wrap = false;
		layout.pack = true;
		layout.justify = false;
		layout.type = orientation;
		layout.marginLeft = 10;
		layout.marginTop = 10;
		layout.marginRight = 10;
		layout.marginBottom = 10;
		layout.spacing = 5;
		layout.fill = true;
		group.setLayout(layout);
		group.setToolTipText(tooltip);
		return group;
	}
	
	/**Collect all options and return them */
	public PublishOptions collectOptions()
	{
		// Starts from the parent's options, which hold the folder and browser choice, then fills
		// the other fields. The result also replaces the page's options field.
		options = super.collectOptions();
		options.perModelOutput = hyperlinks.getSelection();
		options.showHeader = tooltips.getSelection();
		options.showErrors = errors == null ? false : errors.getSelection();
		options.showWarnings = warnings == null ? false : warnings.getSelection();
		options.showInfo = informations == null ? false : informations.getSelection();
		options.includeLinks = groupInCategories.getSelection();
		options.includeDiagrams = hideFixedValues.getSelection();
		options.includeEmpty = showRefinements.getSelection();
		// These casts rely on the radio groups having been built from SortOrder and ImageFormat
		// choices.
		options.sortOrder = (SortOrder)sortingOrder.getData();
		options.imageFormat = (ImageFormat)imageFormat.getData();
		options.showIndex = openInBrowser.getSelection();
		// Maps the combo back to a depth: index 4 ("All levels") becomes 30, and indices 0 to 3
		// are kept, so index 1 gives depth 1.
		options.depth = referenceLevel.getSelectionIndex();
		
		if(options.depth > 3)
			options.depth = 30;
		
		return options;
	}


	private Button hyperlinks;
	private Button tooltips;
	private Button errors = null;
	private Button warnings = null;
	private Button informations = null;
	private Group imageFormat;
	private Group sortingOrder;
	private Button groupInCategories;
	private Button hideFixedValues;
	private Button showRefinements = null;
	private Combo referenceLevel;
}
