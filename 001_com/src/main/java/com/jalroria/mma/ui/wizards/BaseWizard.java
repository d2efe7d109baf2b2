/*
 * Base for the add and new-model wizards, holding the model element a wizard works on and a flag
 * that subclasses set when finishing succeeds.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public abstract class BaseWizard extends Wizard implements INewWizard
{
	protected EModelElement element;
	protected boolean finished = false;

	public BaseWizard( EModelElement element)
	{
		this.element = element;
	}

	public boolean isFinished()
	{
		if( ( element != null) && ( finished)) return true;
		return false;
	}

	/**
	 * Not the negation of isFinished: with an element set but finished false, both methods return
	 * false.
	 */
	public boolean isCancelled()
	{
		if( ( element == null) && (!finished)) return true;
		return false;
	}

	@Override
	public boolean performCancel()
	{
		return true;
	}

	public EModelElement getElement()
	{
		return this.element;
	}

	public void init( IWorkbench workbench, IStructuredSelection selection)
	{
	}
}
