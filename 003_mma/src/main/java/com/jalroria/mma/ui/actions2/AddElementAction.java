/*
 * Places a given target element into the current element in one step through the diagram access
 * layer, with no dialog shown.
 */
package com.jalroria.mma.ui.actions2;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.Icons;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

/**
 * Adds the target element to the current element.
 */
class AddElementAction extends ModelAction
{
	private final EModelElement target;
	
	AddElementAction(Shell parentShell, Problem selection, EModelElement element, EModelElement target)
	{
		super(parentShell, selection, Icons.ADD, "Add " + ModelHelper.describeElement(target) + " to " + ModelHelper.describeElement(element), element);
		this.target = target;
	}

	@Override
	public boolean execute()
	{
		// Always reports a change, since there is no user choice that could cancel this addition.
		ModelElementAccess.addToDiagram(this.element, this.target, true, null);
		return true;
	}
}
