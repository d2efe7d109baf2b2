/*
 * Menu handler that, when chosen, asks the tool's UI access to select in the explorer the element
 * it was built with; the element is final, so each choice reveals the same one.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectExplorerListener extends SelectionAdapter {

    final PathMenuListener owner;
    
    
    SelectExplorerListener(PathMenuListener owner,
            final EModelElement element) {
        this.owner = owner;
        this.element = element;
    }


    private final EModelElement element;
    @Override
    public void widgetSelected(SelectionEvent event) {
        ToolAccessRegistry.getUIAccess().selectItemInExplorer(this.element);
    }

}
