/*
 * Keeps the path dialog's two columns equally wide as its table is resized.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Table;

class TableResizeListener extends ControlAdapter
{
	private final Table table;
	final PathDialog dialog;
	TableResizeListener(PathDialog dialog, Table table) 
	{
		this.dialog = dialog;
		this.table = table;
	}

	@Override
	public void controlResized(ControlEvent e) 
	{
		//Split the table width equally between the two columns
		dialog.elementColumn.getColumn().setWidth(table.getClientArea().width / 2);
		// Integer division drops an odd pixel; for example, a client width of 601 gives each
		// column 300.
		dialog.referenceColumn.getColumn().setWidth(table.getClientArea().width / 2);
	}
}
