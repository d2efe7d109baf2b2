/*
 * Starts the creation of a new element of one metaclass inside the current element, or warns the
 * user when the metaclass marks addition as unsupported. When addition is allowed, the metaclass's
 * private metaclasses decide which wizard is used. Exactly one gives a direct add wizard. Any
 * other count gives a guided wizard that receives all of them, plus an ItemSelectionAdapter
 * exposing the current element as its source. Either wizard runs in a GuidedWizardDialog.
 */
package com.jalroria.mma.ui.actions2;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.wizards.AddNewElementWizard;
import com.jalroria.mma.ui.wizards.GuidedAdditionWizard;
import com.jalroria.mma.ui.wizards.GuidedWizardDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Produces a wizard for adding a new element to an existing element.
 */
class AddNewElementAction extends ModelAction
{
	private final Metaclass type; 
	
	AddNewElementAction(Shell parentShell, Problem selection, EModelElement element, Metaclass type)
	{
		super(parentShell, selection, Icons.ADD, "Add a new " + type.getName() + " to " + ModelHelper.describeElement(element) + "...", element);
		this.type = type;
	}

	@Override
	public boolean execute()
	{
		// A custom-name flag blocks addition. A valid custom name becomes the warning text itself;
		// otherwise a generic message names the tool reported by the registry.
		if (type.hasCustomNameFlag())
		{
			if (type.hasValidCustomName())
			{
				CommonUi.showWarning("Add not supported", type.getCustomName());
			}
			else
			{
				String toolName = ToolAccessRegistry.getToolName();
				CommonUi.showWarning("Add not supported", "Addition using MetaModelAgent is not supported. Please use built-in functionality in " + toolName + " instead.");
			}
		}
		else
		{
			MarkValidator info = ActivationManager.getInstance().getElementInfo(element);
			List<Metaclass> metaclasses = new ArrayList<Metaclass>(this.type.getPrivateMetaclasses());
			
			Wizard wizard;
			if (metaclasses.size() == 1)
			{
				//shortcut - single private metaclass
				wizard = new AddNewElementWizard(element, this.type, info);
			}
			else
			{
				//produce guided wizard
				IItemSelection provider = new ItemSelectionAdapter(this);
				wizard = new GuidedAdditionWizard(provider, metaclasses);
			}
			WizardDialog wizDlg = new GuidedWizardDialog(parentShell, wizard);
			wizDlg.open();
		}
		
		// Reports true on every path, including the warnings and a cancelled wizard.
		return true;
	}
}
