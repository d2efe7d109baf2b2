package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener for role selection content.
 */
class RoleLinkListener implements SelectionListener 
{
	// //////////////////////////////////////////////////////////////////
	// Attributes

	/**Wizard page that is using this listener */
	final RoleSelectionPage rolePage;

	/**Role metaclass */
	private final Metaclass role;
	
	// //////////////////////////////////////////////////////////////////
	// Methods
	
	/**
	 * Constructor for the class.
	 *
	 * @param rolePage
	 *            role page reference
	 * @param role
	 *            role metaclass
	 */
	RoleLinkListener(RoleSelectionPage rolePage, Metaclass role)
	{
		this.rolePage = rolePage;
		this.role = role;
	}

	
	/**
	 * Empty default implementation.
	 *
	 * @param e
	 *            event that was fired
	 */
	public void widgetDefaultSelected(SelectionEvent e)
	{
	}

	/**
	 * Sets description text to correspond current content.
	 *
	 * @param e
	 *            event that was fired
	 */
	public void widgetSelected(SelectionEvent e)
	{
		// This only changes the guidance text. The chosen role pair stays as it was.
		rolePage.setText(rolePage.guidance.metaClassPage(role));
	}
}
