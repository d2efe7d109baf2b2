/*
 * Menu item action that opens the property table view and fills it with the relation set captured
 * when the menu was built, wrapped in a MarkedElementsTable.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.table.MarkedElementsTable;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.Set;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PropertyTableSelectionListener extends SelectionAdapter {
    final PathMenuListener menuListener;
    private final Set elements;

    PropertyTableSelectionListener(PathMenuListener menuListener,Set elements)
    {
        super();
        this.menuListener=menuListener;
        this.elements=elements;

    }
    public void widgetSelected(SelectionEvent event)
    {
        // The view is opened before its content is replaced.
        PropertyTableView.open();
        // Each choice builds a new MarkedElementsTable over the same captured set.
        PropertyTableView.instance.showSource(null, new MarkedElementsTable(this.elements));
    }
}
