/*
 * When its widget gains focus, points the page's role node at the stored source and target, makes
 * that node the selected one, refreshes the wizard buttons and marks the page complete.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

import com.jalroria.mma.data.definition.Metaclass;

class NodeFocusListener
	implements FocusListener
{
	NodeFocusListener(RoleSelectionPage page, Metaclass source, Metaclass target)
	{
		owner = page;
		sourceElement = source;
		targetElement = target;
	}
	
	public void focusGained(FocusEvent e)
	{
		owner.roleNode.setRoles(sourceElement, targetElement);
		owner.setNode(owner.roleNode);
		// Buttons are refreshed after the node is set, so Next and Finish reflect the new node.
		this.owner.getWizard().getContainer().updateButtons();
		owner.setPageComplete(true);			
	}

	public void focusLost(FocusEvent e)
	{
		//do nothing
	}
	
	final RoleSelectionPage owner;
	private final Metaclass sourceElement;
	private final Metaclass targetElement;
}
