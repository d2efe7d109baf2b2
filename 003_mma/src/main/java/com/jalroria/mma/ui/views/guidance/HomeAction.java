/*
 * A toolbar action that replaces the guidance page with the welcome page and leaves history
 * unchanged.
 */
package com.jalroria.mma.ui.views.guidance;

import org.eclipse.jface.action.Action;

class HomeAction extends Action {
	final GuidanceView view;

	HomeAction(GuidanceView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.setGuidanceText(view.textBuilder.welcomePage());
	}
}
