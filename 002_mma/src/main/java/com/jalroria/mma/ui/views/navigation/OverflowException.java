/*
 * Unchecked exception that carries an int code and a message. getMessage is overridden because the
 * message is never passed to the superclass. ModelViewPart.showException reports it as info.
 */
package com.jalroria.mma.ui.views.navigation;

public class OverflowException
extends RuntimeException {

	private final int code;
	private final String message;
	private static final long serialVersionUID = 1L;

	public OverflowException(
			final int code,
			final String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}
}
