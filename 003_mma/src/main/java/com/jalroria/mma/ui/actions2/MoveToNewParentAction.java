/*
 * Moves the current element under a parent that the user chooses in an element picker. Only
 * elements linked to one of the allowed parent metaclasses are offered there. Nothing moves when
 * the picker returns no element.
 */
package com.jalroria.mma.ui.actions2;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.dialogs.ElementPickerDialog;

import java.util.Collections;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

/**
 * Move the current element to another parent
 */
class MoveToNewParentAction extends ModelAction
{
	private final Set newParents;

	MoveToNewParentAction(Shell parentShell, Problem selection, EModelElement element, Set newParents)
	{
		super(parentShell, selection, Icons.MOVE, "Move " + ModelHelper.describeElement(element) + " to " + newParentLabel(newParents) + "...", element);

		this.newParents = newParents;
	}

	/**
	 * One allowed metaclass gives a label such as "a Package"; any other count gives "a new
	 * parent".
	 */
	private static String newParentLabel(Set newParents)
	{
		if (newParents.size() == 1)
		{
			//use name of new parent when deterministic
			return "a " + ((Metaclass)newParents.iterator().next()).getName();
		}
		//else
		return "a new parent";
	}

	@Override
	/**
	 * @return true if model was changed, false otherwise
	 */
	public boolean execute()
	{
		//produce element picker
		NewParentValidator filter = new NewParentValidator(this.newParents, ModelElementAccess.getSemanticElement(this.element));

		// The filter built above excludes the element's semantic element, rather than the diagram
		// element itself, from the choices.
		ElementContext ctx = new ElementContext(this.element);
		ElementPickerDialog picker = ElementPickerDialog.showPicker(parentShell, ctx, null, "Select a new parent for " + ModelElementHelper.getDisplayName(this.element), filter);

		// A null here means nothing was picked, which ends the action with false.
		EModelElement newParent = picker.getFirstElement();

		//move element
		if (newParent != null)
		{
			ModelElementAccess.moveElements(newParent, Collections.singleton(this.element), "Move " + ModelElementHelper.getDisplayName(this.element));

			return true;
		}
		else
			return false;
	}
}
