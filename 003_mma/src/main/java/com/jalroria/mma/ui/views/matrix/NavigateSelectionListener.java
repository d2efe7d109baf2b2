/*
 * Menu item action that reveals one fixed element in the explorer when the item is chosen; the
 * stored menu listener is kept but not read here.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

class NavigateSelectionListener extends SelectionAdapter {
    final PathMenuListener menuListener;
    private final EModelElement element;
    NavigateSelectionListener(PathMenuListener menuListener,EModelElement element)
    {
        super();
        this.menuListener=menuListener;
        this.element=element;

    }
    public void widgetSelected(SelectionEvent event)
    {
        // The element is used as given, without being resolved first.
        ToolAccessRegistry.getUIAccess().selectItemInExplorer(this.element);
    }
}
