/*
 * Context-menu action that deletes a whole multi-selection of table elements. It drops each
 * element from the panel's element source, deletes them all through the model access layer under
 * one labelled command, and then resets the panel so the table and header show what remains.
 */
package com.jalroria.mma.ui.views.table;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;

    class BulkDeleteAction extends MatrixAction {
        final ElementTablePanel table;

        BulkDeleteAction(ElementTablePanel elementTablePanel, Shell shell, Set elements) {
            // Builds the label from the count and the selected metaclass name. For example, three
            // elements with a metaclass named Task give "Delete 3 selected Task", and a null
            // metaclass gives "Delete 3 selected items".
            super(shell, elements, new StringBuilder("Delete ")
                .append(Integer.toString(elements.size()))
                .append(" selected ")
                .append(elementTablePanel.selection == null ? "items" : elementTablePanel.selection.getName()).toString(),
                com.jalroria.mma.ui.common.Icons.DELETE.getDescriptor());
            this.table = elementTablePanel;
        }

        public void run() {
            for (Iterator iter = elements.iterator(); iter.hasNext();) {
                final EModelElement element = (EModelElement) iter.next();
                // Each element leaves the source before the model delete, so the reset below no
                // longer lists it.
                table.elementSource.removeElement(element);
            }
            ModelElementAccess.deleteElements(elements, new StringBuilder("Delete ")
                .append(Integer.toString(elements.size()))
                .append(" selected ")
                .append(table.selection == null ? "items" : table.selection.getName()).toString());
            table.reset(table.currentElement, table.elementSource);
        }
    }
