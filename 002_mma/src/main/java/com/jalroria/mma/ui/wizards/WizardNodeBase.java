package com.jalroria.mma.ui.wizards;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.graphics.Point;

import com.jalroria.mma.data.metamodel.ModelItem;

abstract class WizardNodeBase implements IWizardNode {
	
	protected EModelElement element;
	protected ModelItem selected;
	final TypeSelectionPage owner;
	WizardNodeBase(TypeSelectionPage aMommyWizardPage) {
		owner = aMommyWizardPage;
	}

	/**
	 * Called on every tree selection; type is null when a node that is not a ModelItem was picked.
	 */
	public void setContext(EModelElement target, ModelItem type) {
		element = target;
		selected = type;
	}
	
	public void dispose() {}
	public Point getExtent() {
		return null;
	}
	/**
	 * Always false, so the selection page calls addPages on the wizard returned by getWizard each
	 * time Next is pressed.
	 */
	public boolean isContentCreated() {
		return false;
	}

}
