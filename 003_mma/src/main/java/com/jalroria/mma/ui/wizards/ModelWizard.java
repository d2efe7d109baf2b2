package com.jalroria.mma.ui.wizards;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * A generic wizard for editing MetaModelAgent elements.
 */
public abstract class ModelWizard extends Wizard implements INewWizard
{
	// //////////////////////////////////////////////////////////////////
	// Attributes

	/** Model element being edited or created */
	protected EModelElement modelElement;

	/** If something was successfully created by the wizard */
	protected boolean created = false;

	// //////////////////////////////////////////////////////////////////
	// Constructors

	/**
	 * Constructor for the <code>ModelWizard</code> class.
	 *
	 * @param element Model element being edited or created
	 */
	ModelWizard(EModelElement element)
	{
		// A null element means the wizard creates a new element.
		modelElement = element;
	}

	/**
	 * Does nothing.
	 *
	 * @param workbench associated workbench
	 * @param selection bounding selection
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
	}

	/**
	 * Returns true if a model element is set and the created flag is set.
	 *
	 * @return true if a model element is set and the created flag is set
	 */
	public boolean isEditing()
	{
		// When an element is set but created is false, or created is true with no element,
		// isEditing and isCreating are both false.
		if (modelElement != null && created)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns true if no model element is set and the created flag is not set.
	 *
	 * @return true if no model element is set and the created flag is not set
	 */
	public boolean isCreating()
	{
		if (modelElement == null && !created)
		{
			return true;
		}
		return false;
	}

	/**
	 * Allows cancelling the wizard.
	 *
	 * @return always true
	 */
	public boolean performCancel()
	{
		// Cancel is never refused.
		return true;
	}
	
	/**
	 * Returns the model element being edited.
	 *
	 * @return model element being edited
	 */
	public EModelElement getElement()
	{
		return modelElement;
	}
}
