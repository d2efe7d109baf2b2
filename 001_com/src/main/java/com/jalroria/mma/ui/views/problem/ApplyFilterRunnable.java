/*
 * Holds one filter until run, then hands it to the view's updateContent and re-enables the view's
 * selection action, in that order.
 */
package com.jalroria.mma.ui.views.problem;

class ApplyFilterRunnable implements Runnable {
	final ProblemView problemView;

	private final ProblemFilter pendingFilter;
	ApplyFilterRunnable(ProblemView problemView, final ProblemFilter filter) {
		this.problemView = problemView;
		pendingFilter = filter;
	}
	
	public void run() {
		problemView.updateContent(pendingFilter);
		problemView.selectionAction.setEnabled(true);
	}
}
