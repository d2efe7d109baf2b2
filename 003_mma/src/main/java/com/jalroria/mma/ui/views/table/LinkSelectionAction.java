/*
 * Toolbar action labelled Link. Each run flips the view's linkEnabled flag and copies the new
 * value into the checked state of the view's linkAction.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class LinkSelectionAction extends Action {
    
    public LinkSelectionAction(final PropertyTableView tableView) {
    	super("Link");
    	this.tableView = tableView;
        setImageDescriptor(Icons.LINK.getDescriptor());
        setToolTipText("Link to selection");
        setEnabled(true);
    }


	final PropertyTableView tableView;

	
    public void run() {
    	tableView.linkEnabled = !tableView.linkEnabled;
    	tableView.linkAction.setChecked(tableView.linkEnabled);
    };

}
