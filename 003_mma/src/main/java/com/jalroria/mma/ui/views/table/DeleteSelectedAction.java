/*
 * Context-menu action offered when exactly one row is selected. It removes that element from the
 * panel's source, deletes it in the model under a command named after its display name, and resets
 * the panel.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.Icons;

import java.util.Collections;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

    class DeleteSelectedAction extends Action {
        private final EModelElement element;
        final ElementTablePanel table;

        DeleteSelectedAction(ElementTablePanel elementTablePanel, EModelElement e) {
            this.table = elementTablePanel;
            this.element = e;
            this.setImageDescriptor(Icons.DELETE.getDescriptor());
            this.setText(new StringBuilder("Delete selected ")
                .append(elementTablePanel.selection == null ? "item" : elementTablePanel.selection.getName()).toString());
            this.setToolTipText("");
        }

        public void run() {
            // The source is updated before the model delete and the reset, so the deleted row is
            // not listed again.
            table.elementSource.removeElement(element);
            ModelElementAccess.deleteElements(Collections.singleton(element), new StringBuilder("Delete ")
                .append(ModelElementHelper.getDisplayName(element)).toString());
            table.reset(table.currentElement, table.elementSource);
        }
    }
