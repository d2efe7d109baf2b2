/*
 * Toolbar action that replaces the guidance page with the builder's home page; it leaves the
 * history stack, the Back state and the contextual handlers untouched.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class HomeAction extends Action {

    final GuidanceView guidanceView;

    HomeAction(GuidanceView guidanceView) {
        super("Home", Icons.homeIcon.getImageDescriptor());
        this.guidanceView = guidanceView;
        setToolTipText("Goto Home page");
    }

    @Override
    public void run() {
        guidanceView.setGuidanceText(guidanceView.guidanceBuilder.homePage());
    }
}
