/*
 * Deletes one element from the model without asking the user. The operation is named after the
 * element's metaclass when one is found, or after its item kind otherwise.
 */
package com.jalroria.mma.ui.actions2;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.Icons;

import java.util.Collections;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class DeleteElementAction extends ModelAction
{
	DeleteElementAction(Shell parentShell, Problem selection, EModelElement element, EModelElement target)
	{
		// The target, not the element argument, becomes the action's element, so execute deletes
		// the target.
		super(parentShell, selection, Icons.DELETE, "Delete " + ModelHelper.describeElement(target) + " from the model", target);
	}

	@Override
	public boolean execute()
	{
		Metaclass reference = ModelHelper.findElement(this.element);
		
		String operationDescr;
		// With no metaclass found, the item kind's label names the operation instead, giving
		// "Delete " followed by that label.
		if (reference == null)
			//no metaclass reference found
			operationDescr = "Delete " + ModelQueries.getItemKind(this.element).getLabel();
		else
			operationDescr = "Delete " + reference.getName();
		
		ModelElementAccess.deleteElements(Collections.singleton(this.element), operationDescr);
		
		return true;
	}
}
