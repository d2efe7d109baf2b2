/*
 * Lets the user pick existing model elements of one metaclass and adds each of them to the current
 * element. The picker is filtered by that metaclass together with the validation info that the
 * activation manager holds for the current element. Each picked element is then handed to the
 * diagram access layer in turn.
 */
package com.jalroria.mma.ui.actions2;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.dialogs.ElementPickerDialog;
import com.jalroria.mma.ui.dialogs.MetaclassItemFilter;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

/**
 * Adds existing elements chosen by the user to the current element.
 */
class AddExistingElementAction extends ModelAction
{
	private final Metaclass type;
	
	AddExistingElementAction(Shell parentShell, Problem selection, EModelElement element, Metaclass type)
	{
		super(parentShell, selection, Icons.ADD, "Add existing " + type.getName() + " to " + ModelHelper.describeElement(element) + "...", element);
		this.type = type;
	}

	@Override
	public boolean execute()
	{
		MarkValidator info = ActivationManager.getInstance().getElementInfo(element);
		MetaclassItemFilter filter = new MetaclassItemFilter(type, info);
		
		//adding an existing element requires to select it first
		ElementContext ctx = new ElementContext(element);
		// The picker is limited by the filter built above, and its result set is read once it has
		// been shown.
		ElementPickerDialog picker = ElementPickerDialog.showPicker(parentShell, ctx, null, "Select item(s) to be displayed", filter, 99);
		
		//add each selected element to the model
		for(EModelElement el : (Set<EModelElement>) picker.getResultElements())
		{
			ModelElementAccess.addToDiagram(this.element, el, true, null);
		}
		
		// True is returned even when nothing was picked, because the loop then simply runs zero
		// times.
		return true;
	}
}
