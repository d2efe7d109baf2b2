package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.ui.common.Icons;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * A wizard page for configuring the metaclass end rule. The page is used while defining associations
 * in the models.
 */
class EndPropertiesPage extends ItemPropertiesPage
{
	// //////////////////////////////////////////////////////////////////
	// Attributes

	/**
	 * Next page for this end.
	 */
	private IWizardPage nextPage = null;

	// //////////////////////////////////////////////////////////////////
	// Constructors

	/**
	 * Constructor for this page.
	 *
	 * @param metaclass
	 *            metaclass of the property to be shown
	 * @param context
	 *            business rule execution context
	 * @param parent
	 *            element being edited, also used as the owner
	 * @param oppositeRelation
	 *            opposite end element
	 * @param validator
	 *            model access
	 * @param previousPage
	 *            the previous page that results in this page (used in Previous)
	 */
	EndPropertiesPage(Metaclass metaclass, ElementContext context, EModelElement parent,
		EModelElement oppositeRelation, MarkValidator validator, ItemPropertiesPage previousPage)
	{
		// The parent is both owner and edited element, so the superclass treats this as an edit
		// page. The previous page serves as parent page.
		super(previousPage.getShell(), parent, metaclass, context, parent, validator,
			previousPage, false);
		setImageDescriptor(Icons.EDIT_WIZARD.getDescriptor());
		// The edit title from the superclass is replaced with one naming the opposite end.
		setTitle("Edit properties for the " + metaclass.getName() + " towards " +
			ModelElementHelper.getDisplayName(oppositeRelation));
		setDescription("This wizard changes the properties for the item.");
	}

	// //////////////////////////////////////////////////////////////////
	// Child pages

	/**
	 * No child pages are shown by this page.
	 */
	@Override
	void onShow()
	{
	}

	// //////////////////////////////////////////////////////////////////////
	// Wizard methods

	/**
	 * Returns the next page that should be displayed next.
	 *
	 * @return the next wizard page to be displayed or null for no next page
	 */
	@Override
	public IWizardPage getNextPage()
	{
		// This is null until setNextPage is called. A null value disables Next and allows
		// finishing.
		return nextPage;
	}

	/**
	 * Sets the next page for this page.
	 *
	 * @param pageToShow the page that should be shown next
	 */
	public void setNextPage(IWizardPage pageToShow)
	{
		nextPage = pageToShow;
	}

	/**
	 * Determines can we flip to the next page.
	 *
	 * @return true if we can flip to the next page; false else.
	 */
	@Override
	public boolean canFlipToNextPage()
	{
		return getNextPage() != null && hasNoOwner();
	}

	/**
	 * Tells whether this page can be finished.
	 *
	 * @return true if this page can be finished.
	 */
	@Override
	boolean canFinish()
	{
		// Finishing is allowed only on the last page of the chain.
		return isPageComplete() && getNextPage() == null;
	}

	/**
	 * Returns set of hidden mark keys for the property panel.
	 *
	 * @return set of hidden mark keys for the property panel.
	 */
	@Override
	protected Set getHiddenKeys()
	{
		Set hiddenFeatures = new HashSet();
		// This set replaces the superclass's hidden keys; the relation marks of the end are
		// hidden.
		hiddenFeatures.add(UmlMarkRegistry.oppositeRelation);
		hiddenFeatures.add(UmlMarkRegistry.typeRelation);
		hiddenFeatures.add(UmlMarkRegistry.associationRelation);
		return hiddenFeatures;
	}
}
