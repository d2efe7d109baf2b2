package com.jalroria.mma.ui.wizards;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.IWizardPage;

import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.Icons;

class EditPropertiesWizard
	extends ElementPropertiesPage
{
    EditPropertiesWizard(MetaClass metaClass, ElementContext context, EModelElement element, EModelElement target, MarkValidator matcher, ElementPropertiesPage parent)
    {
        super(parent.getShell(), element, metaClass, context, element, matcher, parent, false);
        setImageDescriptor(Icons.changeIcon.getImageDescriptor());
        setTitle("Edit properties for the " + metaClass.getName());
        setDescription("Edit the properties for the " + metaClass.getName() + " towards '" + ModelElementHelper.getDisplayName(target) + "'.");
    }
    
    void onEnter()
    {
        //do nothing
    }
    
    /** Features that are not shown on this page. */
    protected Set createSelectedKinds()
    {
    	// The opposite end, the type and the association (set by the association) are left out of the features this page lets the
    	// user edit.
    	Set hidden = new HashSet();
    	
    	hidden.add(UmlMarkRegistry.oppositeRelation);
    	hidden.add(UmlMarkRegistry.typeRelation);
    	hidden.add(UmlMarkRegistry.associationRelation);
    	
    	return hidden;
    }
    
    public boolean canFlipToNextPage()
    {
        // Moving on needs both a next page and isComplete(). With no next page set, this page can
        // only finish.
        return getNextPage() != null && isComplete();
    }

    public IWizardPage getNextPage()
    {
        return this.nextPage;
    }
    
    /**
     * Sets the page to flip to next.
     */
    public void setNextPage(IWizardPage page)
    {
        this.nextPage = page;
    }
    
    boolean canFinish()
    {
    	// Finishing is offered only when no next page is set, even if this page is complete.
    	return isPageComplete() && getNextPage() == null;
    }

    /**
     * Stays null until setNextPage is called, which keeps this page the last one.
     */
    private IWizardPage nextPage = null;
}
