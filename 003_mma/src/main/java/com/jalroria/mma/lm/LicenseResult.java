package com.jalroria.mma.lm;

/** Result of a license check with a message.
 */
public final class LicenseResult {

	private final boolean valid;
	private final String message;

	LicenseResult(final boolean valid, final String message) {

		this.valid = valid;
		this.message = message;
	}

	/** Whether the license is valid.
	 *
	 * @return valid
	 */
	public boolean isValid() {

		return valid;
	}

	/** Short message text if the operation failed.
	 *
	 * @return message
	 */
	public String getMessage() {

		return message;
	}
}
