package com.jalroria.mma.ui.decorators;

import com.jalroria.mma.business.rules.ActivationCallback;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Listener to element activation changes for decoration refresh.
 */
class ElementRefreshListener implements ActivationCallback {

	/** The status decorator which was created for the element. */
	final StatusDecorator owner;

	/** The model element to monitor for changes is encapsulated here. */
	private final EModelElement modelElement;

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            The decorator this listener belongs to.
	 * @param modelElement
	 *            The model element to monitor for changes.
	 */
	ElementRefreshListener(final StatusDecorator owner, 
			EModelElement modelElement) {
		this.owner = owner;
		this.modelElement = modelElement;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalroria.mma.business.rules.ActivationCallback#elementChanged(java.lang.Object)
	 */
	public void elementChanged(Object element) {
		// Reacts only to its own element; changes to other elements are ignored.
		if (this.modelElement.equals(element)) {
			owner.refresh();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalroria.mma.business.rules.ActivationCallback#elementRemoved(java.lang.Object)
	 */
	public void elementRemoved(Object element) {
		if (this.modelElement.equals(element)) {
			owner.refresh();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalroria.mma.business.rules.ActivationCallback#reset()
	 */
	public void reset() {
		// Nothing to do here.
	}

}
