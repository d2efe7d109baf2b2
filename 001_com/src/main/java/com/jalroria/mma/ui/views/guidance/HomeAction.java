/*
 * Toolbar Home action: it replaces the browser content with the builder's home page and touches
 * neither history nor actions.
 */
package com.jalroria.mma.ui.views.guidance;

import org.eclipse.jface.action.Action;

class HomeAction extends Action
{
    final GuidanceView view;

    HomeAction(GuidanceView view)
    {
        this.view = view;
    }

    @Override
    public void run()
    {
        view.setStatusText( view.textBuilder.homePage() );
    }
}
