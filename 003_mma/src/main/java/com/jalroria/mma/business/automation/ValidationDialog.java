/*
 * Shows the collected validation messages on the UI thread, either as an Accept/Reject question or
 * as a warning that counts as a rejection. The caller reads isRejected after run returns.
 */
package com.jalroria.mma.business.automation;

import com.jalroria.mma.ui.common.CommonUi;

final class ValidationDialog implements Runnable {
	private final boolean showAsQuestion;
	private final String message;
	private boolean rejected;

	ValidationDialog(final boolean showAsQuestion, final String message) {
		this.showAsQuestion = showAsQuestion;
		this.message = message;
	}

	public boolean isRejected() {
		return rejected;
	}

	public void run() {
		if (this.showAsQuestion) {
			rejected = !CommonUi.confirmWithOptions(4,
					"Invalid model modification", this.message, "Accept", "Reject");
		}
		else {
			CommonUi.showWarning("Invalid model modification", this.message);
			this.rejected = true;
		}
	}
}
