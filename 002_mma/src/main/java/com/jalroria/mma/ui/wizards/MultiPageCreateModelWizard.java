/*
 * Builds a new model in two pages: a metamodel choice listing the metaclass's EMF elements, then a
 * top-element page. On finish it takes the element made by the wizard behind the chosen node.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.ui.IWorkbench;

import com.jalroria.mma.data.definition.Metaclass;

public class MultiPageCreateModelWizard extends ModelWizard {
	private final EModelElement rootElement;
	private final Metaclass metaModel;
	private TopElementPage selectionPage;

	/**
	 * Always false, so this wizard never enables Finish on its own account.
	 */
	@Override
	public boolean canFinish() {
		return false;
	}

	public MultiPageCreateModelWizard(EModelElement rootElement, Metaclass metaModel) {
		super(null);
		this.rootElement = rootElement;
		this.metaModel = metaModel;
		setNeedsProgressMonitor(true);
	}

	public void addPages() {
		addPage(new MetaModelSelectionPage(null,
				"Select a metamodel to base the new model upon.", null,
				metaModel.getEmfElements()));
		selectionPage = new TopElementPage(rootElement, metaModel);
		addPage(selectionPage);

	}

	public boolean performFinish() {
		// The result comes from the nested wizard of the selected node. Any node that is not a
		// CreateModelWizard leaves modelElement and created unchanged, yet true is still returned.
		final IWizard wizard = selectionPage.getSelectedNode().getWizard();
		if (wizard instanceof CreateModelWizard) {
			modelElement = ((CreateModelWizard) wizard).getElement();
			created = true;
		}
		return true;
	}

	public boolean isHelpAvailable() {
		return false;
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle("MetaModelAgent - Create New Model");
	}
}
