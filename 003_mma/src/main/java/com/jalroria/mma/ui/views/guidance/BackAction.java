/*
 * Steps the guidance page back by popping the view's shared history stack and showing that key's
 * page.
 */
package com.jalroria.mma.ui.views.guidance;

import org.eclipse.jface.action.Action;

class BackAction extends Action {
	final GuidanceView view;

	BackAction(GuidanceView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// Only pops while Back is enabled, which follows a push onto history.
		if (view.navigated) {
			final String previousId = (String) view.history.pop();
			final String pageText = view.textBuilder.pageForKey(previousId);
			view.setGuidanceText(pageText);

			view.notifyListeners(previousId);

			if (view.history.empty()) {
				view.disableBackState();
			}
		}
	}
}
