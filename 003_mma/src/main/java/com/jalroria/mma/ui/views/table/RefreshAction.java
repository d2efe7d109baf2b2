/*
 * Toolbar action with the refresh icon; each run calls the view's rebuild method to rebuild the
 * whole property table.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class RefreshAction extends Action {
    
    public RefreshAction(final PropertyTableView _tableView) {
        tableView = _tableView;
        setImageDescriptor(Icons.REFRESH.getDescriptor());
        setToolTipText("Refresh");
    }
    

    final PropertyTableView tableView;

    
    public void run() {
    	tableView.rebuild();
    };

}
