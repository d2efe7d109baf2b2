/*
 * Moves the current element under a fixed target parent in one step, naming the operation after
 * the element's metaclass as found by ModelHelper.
 */
package com.jalroria.mma.ui.actions2;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.Icons;

import java.util.Collections;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class MoveElementAction extends ModelAction
{
	private final EModelElement newParent;

	MoveElementAction(Shell parentShell, Problem selection, EModelElement element, EModelElement target)
	{
		super(parentShell, selection, Icons.MOVE, "Move " + ModelHelper.describeElement(element) + " to " + ModelHelper.describeElement(target), element);

		this.newParent = target;
	}

	@Override
	public boolean execute()
	{
		//produce operation's description
		Metaclass reference = ModelHelper.findElement(this.element);
		String operationDescr = "Move " + reference.getName();

		// The element is wrapped in a one-element set for moveElements, and true is always
		// returned.
		ModelElementAccess.moveElements(this.newParent, Collections.singleton(this.element), operationDescr);

		return true;
	}
}
