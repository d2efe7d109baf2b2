/*
 * First page of the trace matrix wizard in reference mode. It offers the reference types it was
 * given. Whenever the next page is requested, it narrows that page's choices to the types the
 * wizard's filterTypes derives from the current selection. setNextPage must have been called
 * before getNextPage.
 */
package com.jalroria.mma.ui.wizards;

import java.util.Set;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;

class ReferenceTypesPage
	extends SelectionWizardPage
{
	/**
	 * @see org.eclipse.jface.wizard.IWizardPage#getNextPage()
	 */
	public IWizardPage getNextPage()
	{
		nextPage.retainSelection(wizard.filterTypes(getSelectedItems()));
		return nextPage;
	}
	
    protected ReferenceTypesPage(TraceMatrixWizard wizard, Set choices, String title, String description)
    {
        super(wizard, title, description);
        this.wizard = wizard;
        
    	retainSelection(choices);
    }
    
    public void createControl(Composite parent)
    {
        final Composite container = buildScrollPane(parent);
        container.redraw();
        container.layout();
        
        setControl(container);
    }
    
    final TraceMatrixWizard wizard;
}
