/*
 * This toolbar action restores the previous summary page. It pops the last key from the view's
 * history, regenerates that key's text, updates the contextual actions, and disables itself once
 * the history is empty.
 */
package com.jalroria.mma.ui.views.summary;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class BackAction extends Action {

	final SummaryView summaryView;

	BackAction(SummaryView summaryView) {

		super("Back", Icons.backIcon.getImageDescriptor());
		this.summaryView = summaryView;
		setToolTipText("Back to previous page");

	}

	@Override
	public void run() {

		if (summaryView.backAction.isEnabled()) {

			String key = (String) summaryView.history.pop();
			String text = summaryView.summaryGenerator.getTextFor(key);

			summaryView.setSummaryText(text);
			summaryView.notifyListeners(key);

			if (summaryView.history.empty()) {

				summaryView.backAction.setEnabled(false);

			}
		}
	}
}
