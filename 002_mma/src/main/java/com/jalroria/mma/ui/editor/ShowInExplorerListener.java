/*
 * Handles clicks on the link that ReferenceControl shows for an element. It asks the tool UI
 * access to select the control's current element in the explorer, and does nothing when the
 * control holds no element.
 */
package com.jalroria.mma.ui.editor;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ShowInExplorerListener implements SelectionListener {

    final ReferenceControl owner;

    ShowInExplorerListener(ReferenceControl owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        // no default selection
    }

    public void widgetSelected(SelectionEvent e) {
        if (owner.element != null) {
            ToolAccessRegistry.getUIAccess().selectItemInExplorer(
                    owner.element, false);
        }
    }


}
