/*
 * Click handler for element rows that only selects the element in the tool's explorer through
 * ToolAccessRegistry; unlike ExplorerSelectListener, it tells no view controller.
 */
package com.jalroria.mma.ui.views.detail;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ShowInExplorerListener implements SelectionListener {

    private final EModelElement element;

    ShowInExplorerListener(EModelElement element) {
        this.element = element;
    }

    public void widgetSelected(SelectionEvent e) {
        ToolAccessRegistry.getUIAccess().selectItemInExplorer(element);
    }

    public void widgetDefaultSelected(SelectionEvent e) { }
}
