package com.jalroria.mma.ui.wizards;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.graphics.Point;

import com.jalroria.mma.data.definition.Metaclass;

abstract class WizardNodeBase implements IWizardNode {
	
	protected EModelElement element;
	protected Metaclass selected;
	final TypeSelectionPage owner;
	WizardNodeBase(TypeSelectionPage page) {
		owner = page;
	}

	/**
	 * Called on every tree selection; type is null when a node that is not a Metaclass was picked.
	 */
	public void setContext(EModelElement target, Metaclass type) {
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
