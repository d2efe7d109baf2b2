package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Supplied to ItemBuilder. showError receives property errors instead of letting the exception
 * propagate.
 */
public interface BuilderCallback
{
	/**
	 * Report an error message.
	 *
	 * @param message
	 *			  the message content.
	 */
	void showError(String message);

	/**
	 * @param eObj The element to be checked.
	 *
	 * @return true if this element should be bound when not everything is bound.
	 */
	boolean shouldBind(EModelElement eObj);

	/**
	 * @return true if everything should be bound.
	 */
	boolean shouldBindAll();
}
