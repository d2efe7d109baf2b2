/*
 * Handles clicks on a column header. It re-sorts the table by that column and reports the matching
 * property of the selected metaclass to the owning view. It then refreshes the viewer, passing the
 * first listed element, or null when the source is empty.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.ui.views.context.ItemPanels;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ColumnSortListener extends SelectionAdapter {
    private final int columnIndex;
    final ElementTablePanel table;

    public ColumnSortListener(ElementTablePanel elementTablePanel, int col) {
        this.table = elementTablePanel;
        columnIndex = col;
    }

    public void widgetSelected(SelectionEvent e) {
        table.sorter.sortBy(columnIndex);
        if (table.selection != null) {
            // markKinds is filled only when a metaclass is given, which the check above ensures. A
            // metaclass without a property of this mark kind simply reports nothing.
            PropertyDefinition ref = table.selection.getPropertyByKind(table.markKinds[columnIndex]);
            if (ref != null) {
                table.owningView.setSelectedValue(ref);
            }
        }
        if (table.elementSource.getElements().isEmpty()) {
            ItemPanels.refreshViewer(table.viewer, null);
        }
        else {
            ItemPanels.refreshViewer(table.viewer, (EModelElement) table.elementSource.getElements().iterator().next());
        }
    }
}
