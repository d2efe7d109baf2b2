package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.graphics.Point;

/**
 * Abstract implementation for role wizard step content.
 */
abstract class RoleWizardNode implements IWizardNode
{
	// //////////////////////////////////////////////////////////////////
	// Attributes

	/**Wizard page that is using this node */
	final RoleSelectionPage rolePage;

	/**Metaclass for the end A header */
	private Metaclass sourceEnd;

	/**Metaclass for the end B header */
	private Metaclass targetEnd;

	// //////////////////////////////////////////////////////////////////
	// Constructors

	/**
	 * Constructor for the class.
	 *
	 * @param rolePage
	 *            role page reference
	 */
	RoleWizardNode(RoleSelectionPage rolePage)
	{
		this.rolePage = rolePage;
	}

	/**
	 * Sets the selected roles for the forthcoming wizard.
	 *
	 * @param sourceEnd
	 *            metaclass for the end A header
	 * @param targetEnd
	 *            metaclass for the end B header
	 */
	public void setRoles(Metaclass sourceEnd, Metaclass targetEnd)
	{
		// Both roles stay null until this is called. getWizard passes them on as they are.
		this.sourceEnd = sourceEnd;
		this.targetEnd = targetEnd;
	}

	/**
	 * Returns the wizard for the selected roles.
	 *
	 * @return wizard for the selected roles
	 */
	@Override
	public IWizard getWizard()
	{
		// Each call builds a new wizard from the roles set at that moment. The validator is looked
		// up from the selection's source item.
		MarkValidator validator = ModelHelper.findMetaInfo(rolePage.selection.getSourceItem());
		return new AddToDiagramWizard(rolePage.selection, rolePage.roleItem,
			sourceEnd, targetEnd, validator);
	}

	/**
	 * The content for this node has not been created.
	 *
	 * @return always false
	 */
	public boolean isContentCreated()
	{
		// Always false, so content is never treated as already created.
		return false;
	}

	/**
	 * This node has no preferred extent.
	 *
	 * @return null
	 */
	public Point getExtent()
	{
		return null;
	}

	/**
	 * Does nothing.
	 */
	public void dispose()
	{
	}
}
