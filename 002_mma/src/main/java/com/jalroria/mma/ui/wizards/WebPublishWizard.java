package com.jalroria.mma.ui.wizards;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.report.PublishOptions;

public class WebPublishWizard
	extends Wizard
	implements INewWizard
{
    /**
     * Constructor
     */
    public WebPublishWizard(EModelElement element, boolean forGuidelines)
    {
        this.element = element;
    	this.guidelinesMode = forGuidelines;
    	setWindowTitle("MetaModelAgent - Web publish");
    }

    /**
     * Adding the page to the wizard.
     */
    public void addPages()
    {
    	// Guidelines mode uses the base page, which only has the output folder controls. Otherwise
    	// the full options page is used.
    	if (guidelinesMode)
    	{
    		String title = "Publish guidelines for " + ModelElementHelper.getDisplayName(element);
    		page = new PublishPage(title, element, publishOptions);
    	}
    	else
    	{
    		page = new WebPublishOptionsPage("Publish documentation for the selection", element, publishOptions);    		
    	}
    	addPage(page);
    }

    /**
     * This method is called when 'Finish' button is pressed in the wizard.
     */
    public boolean performFinish()
    {
    	
    	// Replaces the shared options, so the next wizard's page starts from these choices and
    	// getOptions returns them.
    	publishOptions = page.collectOptions();
        return true;
    }

    public void init(IWorkbench workbench, IStructuredSelection selection)
    {
        //do nothing
    }
    
    /** Returns the remembered options of the last invocation */
    public PublishOptions getOptions()
    {
    	return publishOptions;
    }
    
    /**
     * Static and shared by every instance, so each new wizard's page is seeded with the options
     * collected at the last finish.
     */
    private static PublishOptions publishOptions = new PublishOptions(); // Note that this is only in-memory persistance of options
    
    private PublishPage page;
    private final EModelElement element;
    private final boolean guidelinesMode;
}
