/*
 * Hosts a single AdditionPage as the entry step of a guided addition. The actual work happens in
 * the wizard that the page's node supplies, so this wizard's own finish does nothing.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.tooladapters.IItemSelection;

import java.util.Set;

import org.eclipse.jface.wizard.Wizard;

/**
 * Guided addition.
 * 
 */
public class GuidedAdditionWizard extends Wizard {

	private final IItemSelection selection;
	private final Set items;
	@Override
	public boolean needsPreviousAndNextButtons() {
		return true;
	}

	@Override
	public boolean canFinish() {
		// Always false, so Finish stays disabled here; the user must go on through Next to the
		// wizard chosen by the page's node.
		return false;
	}

	/**
	 * Creates wizard
	 */
	public GuidedAdditionWizard(IItemSelection pair, Set items) {
		setWindowTitle("MetaModelAgent - Guided Addition");
		selection = pair;
		this.items = items;
		setNeedsProgressMonitor(true);
	}

	@Override
	public void addPages() {
		TypeSelectionPage page = new AdditionPage(selection, items);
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
