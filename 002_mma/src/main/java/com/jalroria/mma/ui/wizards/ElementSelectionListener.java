/*
 * When its widget is selected, replaces the role page's text with the guidance page for the
 * metaclass given at construction; default selection does nothing.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

import com.jalroria.mma.data.definition.Metaclass;

class ElementSelectionListener
	implements SelectionListener
{
	ElementSelectionListener(RoleSelectionPage page, Metaclass element)
	{
		owner = page;
		this.element = element;
	}
	
	public void widgetSelected(SelectionEvent e)
	{
	    owner.setText(owner.guidance.metaClassPage(element));
	}

	public void widgetDefaultSelected(SelectionEvent e)
	{
		//do nothing
	}
	
	final RoleSelectionPage owner;
	private final Metaclass element;
}
