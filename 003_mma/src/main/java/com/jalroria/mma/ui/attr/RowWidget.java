package com.jalroria.mma.ui.attr;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;

/**
 * One row of the multi value table.
 */
interface RowWidget {

	/**
	 * @param color The new background color
	 */
	void setBackground(Color color);

	/**
	 * @param show <code>True</code> to show row, <code>false</code> to hide it
	 */
	void setVisible(boolean show);

	/**
	 * The control that represents the row.
	 */
	Control getControl();
}
