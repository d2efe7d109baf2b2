package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.graphics.Point;

/**
 * Base class for the wizard nodes of the element selection page.
 */
abstract class WizardNodeBase
implements IWizardNode
{
	final BaseWizardPage owner;
	protected EModelElement element;
	protected Metaclass metaClass;
	
	WizardNodeBase(BaseWizardPage owner) {
		this.owner = owner;
	}

	/**
	 * Sets the element and the metaclass used by the wizard of this node.
	 *
	 * @param element the selected model element.
	 * @param metaClass the selected metaclass.
	 */
	public void setSelection(EModelElement element, Metaclass metaClass) {
		this.element = element;
		this.metaClass = metaClass;
	}

	public void dispose() {
		// nothing to do
	}

	/**
	 * Returns null, so the node reports no preferred size.
	 */
	public Point getExtent() {
		return null;
	}

	/**
	 * Always false, so the node never reports its wizard's content as already created.
	 */
	public boolean isContentCreated() {
		return false;
	}

}
