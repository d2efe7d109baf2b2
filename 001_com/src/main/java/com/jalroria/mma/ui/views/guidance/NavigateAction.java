/*
 * Toolbar action that selects, in the tool's explorer, the Ecore element of the model last set by
 * updateNavigateAction. With no model set it does nothing, and the view keeps it disabled in that
 * case.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

final class NavigateAction extends Action
{
    final GuidanceView view;

    NavigateAction(GuidanceView view)
    {
        this.view = view;
    }

    @Override
    public void run()
    {
        if (view.selectedModel != null)
        {
            EModelElement element = view.selectedModel.getEcoreElement();
            ToolAccessRegistry.getUIAccess().selectItemInExplorer( element );
        }
    }
}
