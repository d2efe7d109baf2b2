/*
 * Runnable that shows an invalid-modification message on whichever thread runs it and records
 * whether it was refused, which the caller reads through isCancelled after run returns.
 */
package com.jalroria.mma.change;

import com.jalroria.mma.ui.common.DialogUtils;

final class InvalidModificationDialog implements Runnable {
	private final boolean cancellable;
	private final String message;
	private boolean cancelled;

	InvalidModificationDialog(boolean cancellable, String message) {
		this.cancellable = cancellable;
		this.message = message;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void run() {
		if (cancellable) {
			// Cancelled is the negation of the choice dialog's result.
			cancelled = !DialogUtils.openChoiceDialog(4,
					"Invalid model modification", message, "Accept", "Reject");
		} else {
			DialogUtils.showMessage("Invalid model modification", message);
			// With no choice offered, the message alone counts as a rejection.
			cancelled = true;
		}
	}
}
