package com.jalroria.mma.ui.wizards;

/**
 * Role wizard page that references the page that has created the content.
 */
class RoleSelectionNode extends RoleWizardNode
{
	// //////////////////////////////////////////////////////////////////
	// Attributes

	/**Wizard page that is using this node */
	final RoleSelectionPage rolePage;

	// //////////////////////////////////////////////////////////////////
	// Constructors

	/**
	 * Constructor for the class.
	 *
	 * @param page
	 *            origin page
	 * @param rolePage
	 *            role page
	 */
	RoleSelectionNode(RoleSelectionPage page, RoleSelectionPage rolePage)
	{
		// The first page becomes the inherited rolePage. The second is kept in this class's own
		// field; RoleSelectionPage passes the same page for both.
		super(page);
		this.rolePage = rolePage;
	}
}
