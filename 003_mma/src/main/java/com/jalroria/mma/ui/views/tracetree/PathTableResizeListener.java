/*
 * Keeps the path popup's two columns sharing the table's client width equally on every resize. It
 * reads the columns from the dialog, so it is attached only after they exist.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Table;

class PathTableResizeListener extends ControlAdapter {
	private final Table table;
	final PathPopupDialog dialog;

	PathTableResizeListener(final PathPopupDialog dialog, final Table table) {
		this.dialog = dialog;
		this.table = table;
	}

	/**
	 * Splits the table width evenly between the two columns.
	 */
	@Override
	public void controlResized(final ControlEvent e) {
		// Integer division is used, so a client width of 601 pixels gives each column 300.
		dialog.nameColumn.getColumn().setWidth(table.getClientArea().width / 2);
		dialog.relationColumn.getColumn().setWidth(table.getClientArea().width / 2);
	}
}
