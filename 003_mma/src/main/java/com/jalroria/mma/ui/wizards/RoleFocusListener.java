package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Listener for role selection content.
 */
class RoleFocusListener implements FocusListener 
{
	// //////////////////////////////////////////////////////////////////
	// Attributes

	/**Wizard page that is using this listener */
	final RoleSelectionPage rolePage;

	/**Source role */
	private final Metaclass fromRole;

	/**Target role */
	private final Metaclass toRole;
	
	// //////////////////////////////////////////////////////////////////
	// Methods
	
	/**
	 * Constructor for the class.
	 *
	 * @param rolePage
	 *            role page reference
	 * @param fromRole
	 *            source role
	 * @param toRole
	 *            target role
	 */
	RoleFocusListener(RoleSelectionPage rolePage, Metaclass fromRole, Metaclass toRole)
	{
		this.rolePage = rolePage;
		this.fromRole = fromRole;
		this.toRole = toRole;
	}

	

	/**
	 * Performs when the step is selected.
	 *
	 * @param e
	 *            event that was fired
	 */
	public void focusGained(FocusEvent e)
	{
		// The one shared node is updated in place and selected again. The buttons are refreshed so
		// Next reflects the new pair.
		rolePage.roleNode.setRoles(fromRole, toRole);
		rolePage.setNode(rolePage.roleNode);
		rolePage.getWizard().getContainer().updateButtons();
		rolePage.setPageComplete(true);
	}
	

	/**
	 * Performs when the step is lost focus.
	 *
	 * @param e
	 *            event that is no longer focused
	 */
	public void focusLost(FocusEvent e)
	{
	}
}
