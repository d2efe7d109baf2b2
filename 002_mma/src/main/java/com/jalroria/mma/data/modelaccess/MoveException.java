package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Indicates that an element could not be moved to the specified target.
 */
class MoveException extends RuntimeException {

	/**
	 * The EMF item that has not been moved to the requested location.
	 */
	private final EModelElement element;

	/**
	 * The target that the EMF item was to be moved into.
	 */
	private final Object target;

    private static final long serialVersionUID = 1L;

	MoveException(Object target, EModelElement element) {
		// getDisplayName, getLocation and target.toString are all called while the message is
		// built, so element, its location and target must be non-null.
		super(new StringBuilder().append("Could not move ").append(ModelElementHelper.getDisplayName(element)).append(" from ").append(ElementAccess.getLocation(element).toString()).append(" to ").append(target.toString()).toString());
		this.element = element;
		this.target = target;
	}

	public EModelElement getElement() {
		return this.element;
	}

	public Object getTarget() {
		return this.target;
	}

}
