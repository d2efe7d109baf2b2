/*
 * Toolbar Back action: in back-navigation mode it pops the latest location from the view's history
 * and shows that location's page.
 */
package com.jalroria.mma.ui.views.guidance;

import org.eclipse.jface.action.Action;

class BackAction extends Action
{
    final GuidanceView view;

    BackAction(GuidanceView view)
    {
        this.view = view;
    }

    @Override
    public void run()
    {
        if (view.navigatingBack)
        {
            String location = (String) view.navigationHistory.pop();
            String page = view.textBuilder.pageFor( location );
            view.setStatusText( page );
            // An empty stack ends back mode, so later runs skip the pop.
            if (view.navigationHistory.empty())
            {
                view.clearNavigatingBack();
            }
        }
    }
}
