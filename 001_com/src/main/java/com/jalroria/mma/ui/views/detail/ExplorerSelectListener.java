/*
 * Click handler for element links in the detail pane. Selecting the link first selects the element
 * in the tool's explorer through ToolAccessRegistry's UI access, then tells the SelectionViewPart
 * controller to select it too; default selection does nothing.
 */
package com.jalroria.mma.ui.views.detail;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ExplorerSelectListener implements SelectionListener {

    private final EModelElement element;
    private final SelectionViewPart controller;

    ExplorerSelectListener(EModelElement element, SelectionViewPart controller) {
        this.element = element;
        this.controller = controller;
    }

    public void widgetSelected(SelectionEvent e) {
        ToolAccessRegistry.getUIAccess().selectItemInExplorer(element);
        controller.selectElement(element);
    }

    public void widgetDefaultSelected(SelectionEvent e) { }
}
