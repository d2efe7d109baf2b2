package com.jalroria.mma.ui.wizards;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.jalroria.mma.report.PublishOptions;
import com.jalroria.mma.ui.common.Icons;

/**
 * wizard page for choosing the output folder of the web publishing
 */
class PublishWizardPage extends WizardPage {
	final Shell shell;
	Text folderText;
	protected final EModelElement element;
	Button openInBrowserButton;
	PublishOptions options;

	/**
	 * @param shell
	 * @param pageName
	 * @param element
	 * @param options
	 */
	PublishWizardPage(Shell shell, String pageName, EModelElement element, PublishOptions options) {
		// Every page gets the fixed name "wizardPage"; pageName is used only as the title.
		super("wizardPage");
		this.element = element;
		this.shell = shell;
		this.options = options;
		setTitle(pageName);
		setDescription("This wizard sets the preferences for web publishing.");
		setImageDescriptor(Icons.wizardBanner.getImageDescriptor());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(final Composite parent) {
		getShell().setImage(Icons.appIcon.getImage());

		// Create a composite that surfaces the wizard page controls
		final Composite composite = new Composite(parent, SWT.NONE);

		// Define its (1-column) layout
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		composite.setLayout(layout);

		createOutputFolderGroup(composite);

		// The page is complete as soon as an output folder is set
		setControl(composite);
		// options.footer must not be null: SWT's Text.setText rejects null in
		// createOutputFolderGroup. An empty string leaves the page incomplete.
		setPageComplete(!("".equals(options.footer)));
	}

	/**
	 * @param parent
	 */
	protected void createOutputFolderGroup(final Composite parent) {
		final Group returnValue = new Group(parent, SWT.NONE);
		returnValue.setText("Output folder");
		returnValue.setToolTipText("Select the top folder for the generated output. \nThe current content of the folder will not be deleted prior to the generation");
		returnValue.setLayout(new GridLayout(1, false));
		returnValue.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		final Composite composite = new Composite(returnValue, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));

		// The field is read-only, so only the Browse button's listener changes the folder and the
		// page-complete state.
		folderText = new Text(composite, SWT.BORDER);
		folderText.setText(options.footer);
		folderText.setEditable(false);
		GridData newGridData = new GridData(GridData.GRAB_HORIZONTAL);
		newGridData.grabExcessHorizontalSpace = true;
		newGridData.horizontalAlignment = GridData.FILL;
		folderText.setLayoutData(newGridData);
		final Button browseButton = new Button(composite, SWT.PUSH);
		browseButton.setData(null);
		browseButton.setText("Browse...");
		browseButton.setToolTipText("Brings up a folder selection dialog for generation output");
		browseButton.addSelectionListener(new BrowseFolderListener(this));
		browseButton.setLayoutData(new GridData());

		// Replaces the left-aligned layout data set above, so the folder row fills the group's
		// width.
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		openInBrowserButton = createCheckbox(
		        returnValue,
		        "Open in browser when finished",
		        options.showIndex,
		        "This will open the generated output in your default web browser"
		);
		openInBrowserButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
	}

	/**
	 * For adding a checkbox
	 * 
	 * @param parent
	 * @param text
	 * @param checked
	 * @param tooltip
	 * @return a newly created checkbox
	 */
	protected Button createCheckbox(Composite parent, String text, boolean checked, String tooltip) {
		Button returnValue = new Button(parent, SWT.CHECK);
		returnValue.setText(text);
		returnValue.setSelection(checked);
		returnValue.setEnabled(true);
		returnValue.setToolTipText(tooltip);
		return returnValue;
	}

	/**
	 * @return collected options
	 */
	public PublishOptions collectOptions() {
		// Returns a new object, not the options passed in. Only showIndex (open in browser) and footer (the output folder) are
		// set here; subclasses fill in the rest. The widgets must still exist when this is called.
		final PublishOptions returnValue = new PublishOptions();

		returnValue.showIndex = openInBrowserButton.getSelection();
		returnValue.footer = folderText.getText();

		return returnValue;
	}
}
