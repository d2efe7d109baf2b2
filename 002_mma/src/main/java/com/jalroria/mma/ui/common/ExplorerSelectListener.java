/*
 * Responds to a click on an element link in two steps. It selects the element in the tool's model
 * explorer, and then, if a view was given, selects the element in that view as well.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.views.navigation.SelectionProviderBase;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class  ExplorerSelectListener implements SelectionListener  {
    final ItemListRenderer owner;
    private final EModelElement element;
    private final SelectionProviderBase view;

    ExplorerSelectListener(ItemListRenderer renderer, EModelElement eModelElement, SelectionProviderBase providerView) {
        this.owner = renderer;
        this.element = eModelElement;
        this.view = providerView;
    }

    public void widgetDefaultSelected(SelectionEvent selectionEvent) {
    }

    public void widgetSelected(SelectionEvent selectionEvent) {
        // The explorer selection always runs. The view step is optional, because addElementLink
        // may be called with a null view, as addField does.
        ToolAccessRegistry.getUIAccess().selectItemInExplorer(this.element, false);
        if (this.view != null) {
            this.view.selectModelElement(this.element);
        }
    }

}
