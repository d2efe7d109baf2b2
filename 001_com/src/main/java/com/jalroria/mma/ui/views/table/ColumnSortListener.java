/*
 * Reacts to a click on a table column header by re-sorting through the view's sorter, showing the
 * column's property in the property view when a scope is set, and then refreshing the detail
 * viewer with the first listed element, or with null when the list is empty.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.ui.views.detail.DetailRenderer;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Class handling column header selections.
 */
class ColumnSortListener extends SelectionAdapter {

    private final int columnIndex;

    final PropertyTableSection view;

    public ColumnSortListener(PropertyTableSection view, final int columnIndex) {
        super();
        this.view = view;
        this.columnIndex = columnIndex;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        view.sorter.sortByColumn(columnIndex);

        // kindsByColumn maps the clicked index to a mark kind that the scope resolves to a
        // property; a null scope or an unmatched kind skips the property view.
        if (view.scope != null) {
            final MetaProperty predecessor = view.scope.getProperty(view.kindsByColumn[columnIndex]);
            if (predecessor != null) {
                view.propertyView.showProperty(predecessor);
            }
        }

        if (view.source.getList().isEmpty()) {
            DetailRenderer.refreshViewer(view.viewer, null);
        }
        else {
            DetailRenderer.refreshViewer(view.viewer, (EModelElement) view.source.getList().iterator().next());
        }
    }
}
