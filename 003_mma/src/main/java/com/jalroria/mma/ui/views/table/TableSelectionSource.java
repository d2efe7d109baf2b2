/*
 * Gives the cell editor factory the element on the table's first selected row. The selection is
 * read again on every call, and the result is null when nothing is selected.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.celleditors.ElementSelectionProvider;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.IStructuredSelection;

class TableSelectionSource implements ElementSelectionProvider {
    final ElementTablePanel table;

    TableSelectionSource(ElementTablePanel elementTablePanel) {
        this.table = elementTablePanel;
    }

    @Override
    public EModelElement getSelectedElement() {
        return (EModelElement) ((IStructuredSelection) table.viewer.getSelection()).getFirstElement();
    }
}
