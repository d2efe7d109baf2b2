package com.jalroria.mma.ui.attributes;

import com.jalroria.mma.tooladapters.ToolAdapters;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener that selects the item in the explorer.
 * 
 */
class ExplorerSelectionListener implements SelectionListener {

    final ElementLinkField f;

    /**
     * Default constructor.
     * 
     * @param f Associated element link field.
     */
    ExplorerSelectionListener(ElementLinkField f) {
        this.f = f;
    }

    public void widgetDefaultSelected(SelectionEvent event) {
        // not used
    }

    /**
     * Selects the first element of the owner's value, not the element the link was built from. The
     * value must hold an EModelElement at index 0. Only null is guarded.
     */
    public void widgetSelected(SelectionEvent event) {
        if (f.owner.value != null) {
            ToolAdapters.getInstance().selectItemInExplorer((EModelElement) f.owner.value.get(0), false);
        }
    }
}
