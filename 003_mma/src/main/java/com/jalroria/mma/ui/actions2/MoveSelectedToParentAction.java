/*
 * Moves a user-chosen subset of selected elements to a new parent, using two dialogs in order.
 * First a MoveElementsDialog, which reads this action's shell and selectedItems, lets the user
 * uncheck items. Then, only if OK was pressed and something is still checked, an element picker
 * filtered by NewParentValidator asks for the new parent. The move happens only when a parent is
 * picked; every other exit returns false.
 */
package com.jalroria.mma.ui.actions2;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.dialogs.ElementPickerDialog;
import com.jalroria.mma.ui.dialogs.CheckedElementSelectionDialog;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

class MoveSelectedToParentAction extends ModelAction
{
	/**
	 * Package-visible because MoveElementsDialog reads it to fill its list.
	 */
	final Set selectedItems;
	private final Set newParents;

	MoveSelectedToParentAction(Shell parentShell, Problem selection, Set selectedItems, Set newParents, EModelElement parent)
	{
		super(parentShell, selection, Icons.MOVE, "Move selected " + selection.getDetail() + " to " + newParentLabel(newParents), parent);

		this.selectedItems = selectedItems;
		this.newParents = newParents;
	}

	/**
	 * With exactly one allowed parent metaclass, the label names it, such as "new Package" for a
	 * metaclass named Package; otherwise it reads "new parent".
	 */
	private static String newParentLabel(Set newParents)
	{
		if (newParents.size() == 1)
		{
			//use name of new parent when deterministic
			return "new " + ((Metaclass)newParents.iterator().next()).getName();
		}
		//else
		return "new parent";
	}

	@Override
	public boolean execute()
	{
		String operationDetail = "Move selected " + getSelection().getDetail() + " to " + newParentLabel(this.newParents);
		CheckedElementSelectionDialog selectionDialog = new MoveElementsDialog(this, operationDetail);
		int dlgRes = selectionDialog.open();
		if ((dlgRes == Window.OK) && ! selectionDialog.getSelectedItems().isEmpty())
		{
			// The parent passed at construction is handed to the validator as the element to
			// exclude, so the picker never offers it.
			NewParentValidator filter = new NewParentValidator(this.newParents, this.element);
			ElementContext ctx = new ElementContext(this.element, null, ActivationManager.getInstance().findElementInfo(this.element));
			ElementPickerDialog picker = ElementPickerDialog.showPicker(parentShell, ctx, null, "Select a new parent for " + ModelElementHelper.getDisplayName(this.element), filter);

			EModelElement newParent = picker.getFirstElement();

			if (newParent != null)
			{
				ModelElementAccess.moveElements(newParent, selectionDialog.getSelectedItems(), operationDetail);

				return true;
			}
		}

		//else
		return false;
	}
}
