/*
 * Menu handler that shows a fixed set of elements in the property table view.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.table.PropertyColumnProvider;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.Set;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowPropertiesListener extends SelectionAdapter {

    final PathMenuListener owner;
    
    
    ShowPropertiesListener(PathMenuListener owner,
            Set elements) {
        this.owner = owner;
        this.elements = elements;
    }


    private final Set elements;

    
    
    
    
    @Override
    public void widgetSelected(SelectionEvent event) {
        // The view is opened before its static instance is used, so the set reaches the open view;
        // the other two arguments to showItems are null.
        PropertyTableView.open();
        PropertyTableView.instance.showItems(null, elements, null);
    }

}
