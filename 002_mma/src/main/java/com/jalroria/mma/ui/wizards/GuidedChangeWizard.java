package com.jalroria.mma.ui.wizards;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.Wizard;

/**
 * Guided elevation/change.
 * 
 */
public class GuidedChangeWizard extends Wizard {
	
	private final EModelElement element;
	private final Set items;
	private final boolean flag;
	@Override
	public boolean needsPreviousAndNextButtons() {
		return true;
	}

	@Override
	public boolean canFinish() {
		// Always false; finishing happens in the change wizard reached through Next.
		return false;
	}

	/**
	 * Constructs wizard
	 * 
	 * @param target element to elevate
	 * @param targets the possible target metaclasses
	 * @param showDefault passed on to the change wizard
	 */
	public GuidedChangeWizard(EModelElement target, Set targets, boolean showDefault) {
		setWindowTitle("MetaModelAgent - Guided Change");
		element = target;
		items = targets;
		flag = showDefault;
		setNeedsProgressMonitor(true);
	}

	@Override
	public void addPages() {
		ChangePage page = new ChangePage(element, items, flag);
		addPage(page);
		page.setWizard(this);
	}

	/**
	 * Nothing to do on finish.
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public boolean performFinish() {
		return true;
	}

}
