/*
 * Gathers the reference, source and target element types for the trace matrix view through two or
 * three chained selection pages. Filter mode skips the reference page and offers only source and
 * target pages. Otherwise the reference page feeds the source page, and the source page feeds the
 * target page. Subclasses supply filterTypes, which the reference page uses to narrow later
 * choices, and combineTypes. performFinish does no work, so the selections are available only
 * through the getters.
 */
package com.jalroria.mma.ui.wizards;

import java.util.Set;

import org.eclipse.jface.wizard.Wizard;

import com.jalroria.mma.ui.views.guidance.GuidanceHtmlBuilder;

/**
 * Wizard for selecting the types of references, source elements and target elements of the Trace Matrix View.
 */
public abstract class TraceMatrixWizard
	extends Wizard
{
    protected TraceMatrixWizard(Set types, boolean isFilterWizard)
    {
    	setWindowTitle("MetaModelAgent - Trace Matrix View - "+ (isFilterWizard ? "Custom Filter" : "Custom Selection"));
        this.types = types;
        setHelpAvailable(false);
        this.filterMode = isFilterWizard;
    	
        this.guidance = new GuidanceHtmlBuilder();
    }
    
    public void addPages()
    {
    	if(filterMode)
    	{
    		/* In filter mode separate pages for selecting source and target element types should be presented */
    		referenceTypesPage = null;
	        // Filter mode starts the source page from the full type set and has no reference page,
	        // so getReferenceTypes returns null.
	        sourceTypesPage = new SelectionWizardPage(this, types, "Step 1 of 2: Select types of source elements", "Select the types of source elements to keep.");
	        addPage(sourceTypesPage);
	        sourceTypesPage.setWizard(this);
	        
	        targetTypesPage  = new FinalWizardPage(this, "Step 2 of 2: Select types of target elements", "Select the types of target elements to keep.");
	        addPage(targetTypesPage);
	        targetTypesPage.setWizard(this);
	        
	        sourceTypesPage.setNextPage(targetTypesPage);
    	}
    	else
    	{
	        referenceTypesPage = new ReferenceTypesPage(this, types, "Step 1 of 3: Select types of references", "Select the type of references to display in the Trace Matrix View.");
	        addPage(referenceTypesPage);
	        referenceTypesPage.setWizard(this);
	        
	        // The reference page narrows this page's choices through filterTypes each time it is
	        // asked for its next page.
	        sourceTypesPage = new DependentWizardPage(this, referenceTypesPage, "Step 2 of 3: Select types of source elements", "Select the types of source elements to display in the Trace Matrix View.");
	        addPage(sourceTypesPage);
	        sourceTypesPage.setWizard(this);
	        referenceTypesPage.setNextPage(sourceTypesPage);		        
	        
	        targetTypesPage = new FinalWizardPage(this, "Step 3 of 3: Select types of target elements", "Select the types of target elements to display in the Trace Matrix View.");
	        addPage(targetTypesPage);
	        targetTypesPage.setWizard(this);
	        sourceTypesPage.setNextPage(targetTypesPage);		
    	}
    }
    
    public boolean canFinish()
    {
    	// In filter mode this check is skipped and Finish is always allowed. In reference mode
    	// each of the three pages needs at least one selected item; for example, an empty target
    	// selection blocks Finish.
    	if(referenceTypesPage != null && (referenceTypesPage.getSelectedItems().isEmpty() || 
    			sourceTypesPage.getSelectedItems().isEmpty() || targetTypesPage.getSelectedItems().isEmpty()))
    		return false;
    	return true;
    }
    
    /**
     * @see org.eclipse.jface.wizard.IWizard#performFinish()
     */
    public boolean performFinish()
    {
        return true;
    }
    
    /**
     * Maps the selected reference types to the set the reference page passes to the next page's
     * retainSelection.
     */
    protected abstract Set filterTypes(Set referenceTypes);
    
    protected abstract Set combineTypes(Set sourceTypes, Set targetTypes);
    
    public Set getReferenceTypes()
    {
    	if(referenceTypesPage == null)
    		return null;
    	else
    		return referenceTypesPage.getSelectedItems();
    }
    
    public Set getSourceTypes()
    {
    	return sourceTypesPage.getSelectedItems();
    }
    
    public Set getTargetTypes()
    {
        return targetTypesPage.getSelectedItems();
    }

    private ReferenceTypesPage referenceTypesPage;
    private SelectionWizardPage sourceTypesPage;
    private FinalWizardPage targetTypesPage;
    private final boolean filterMode;
    
    final Set types;
    GuidanceHtmlBuilder guidance = null;
}
