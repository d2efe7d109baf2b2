/*
 * Builds the wizard page for choosing the publishing output folder and whether to open the result
 * in a browser. createControl lays out the folder group. Its read-only text changes only through
 * the Browse button. collectOptions reads the two widgets into a new options object. The page is
 * complete only while the folder text is non-empty, and subclasses reuse
 * createOutputFolderControls, createCheckbox and the shared fields to add more options.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

import com.jalroria.mma.report.PublishOptions;
import com.jalroria.mma.ui.common.Icons;

class PublishPage
	extends WizardPage
{
    PublishPage(String title, EModelElement element, PublishOptions options)
    {
        super("wizardPage");
        this.element = element;
        this.options = options;
        setTitle(title);
        setDescription("This wizard sets the preferences for web publishing.");
        setImageDescriptor(Icons.webIcon.getImageDescriptor());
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
        
        createOutputFolderControls(container);
        
        setControl(container);
        // The folder is stored in the options' footer field, so a page opened with no remembered
        // folder starts incomplete, and Finish stays disabled until Browse supplies one.
        setPageComplete(!"".equals(options.footer));
    }
    
    protected void createOutputFolderControls(Composite parent)
    {
		final Group group = new Group(parent, SWT.NONE);		
		group.setText("Output folder");
		group.setToolTipText("Select the top folder for the generated output. " +
				"\nThe current content of the folder will not be deleted prior to the generation");
		group.setLayout(new GridLayout(1, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		
		final Composite container = new Composite(group, SWT.NONE);
		container.setLayout(new GridLayout(2, false));
	
		container.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));

		folderText = new Text(container, SWT.BORDER);
		folderText.setText(options.footer);
		// Not editable, so the only way to change the folder is the Browse dialog.
		folderText.setEditable(false);
		GridData data = new GridData(GridData.GRAB_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = SWT.FILL;
		folderText.setLayoutData(data);
	
		Button button = new Button(container, SWT.PUSH);
		button.setData(null);
		button.setText("Browse...");
		button.setToolTipText("Brings up a folder selection dialog for generation output");
		// 002's BrowseFolderListener(this, parent) is a second copy: the built one (003's) takes a PublishWizardPage.
		button.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
			DirectoryDialog d = new DirectoryDialog(parent.getShell(), SWT.NONE);
			d.setText("Select a destination for the published documentation");
			d.setFilterPath(folderText.getText());
			// A null result means the dialog was cancelled; the text is then left as it was.
			String s = d.open();
			if (s != null) folderText.setText(s);
			// Re-evaluated after every browse, so the page becomes complete once any folder has
			// been chosen.
			setPageComplete(!"".equals(folderText.getText()));
		}));
		data = new GridData();
		button.setLayoutData(data);
	
		// This layout data replaces the one set above, letting the folder row fill the group's
		// width.
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// The checkbox starts from the options' showIndex value and sits in the group below the
		// folder row, aligned to the end.
		openInBrowser = createCheckbox(group, "Open in browser when finished", options.showIndex, "This will open the generated output in your default web browser");
		openInBrowser.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
    }
    
    protected Button createCheckbox(Composite parent, String name, boolean checked, String tooltip)
    {
        final Button button = new Button(parent, SWT.CHECK);
        button.setText(name);
        button.setSelection(checked);
        button.setEnabled(true);
        button.setToolTipText(tooltip);
        return button;
    }
	
	/**Collect all options and return them */
	public PublishOptions collectOptions()
	{
		// A new object is returned rather than the page's options. Only showIndex and footer are
		// filled; other fields stay as a fresh PublishOptions has them.
		PublishOptions newOptions = new PublishOptions();
		newOptions.showIndex = openInBrowser.getSelection();
		newOptions.footer = folderText.getText();
		return newOptions ;
	}
    
    protected final EModelElement element;
	PublishOptions options;
	Button openInBrowser;
    Text folderText;
}
