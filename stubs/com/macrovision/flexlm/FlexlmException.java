/*
 * Stand-in for the FlexNet (FLEXlm) licensing library, which no registry serves. It always refuses:
 * no licence source holds a feature, no checkout succeeds, no key is made or checked.
 */
package com.macrovision.flexlm;

public class FlexlmException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private final int errorNumber;

	public FlexlmException(int errorNumber, int minorErrorNumber, String message) {
		super(message);
		this.errorNumber = errorNumber;
	}

	public String getMessage() {
		return super.getMessage() + " (" + errorNumber + ")";
	}
}
