/*
 * Callback that appends cells to an item panel after addItemsDecorated has filled it.
 */
package com.jalroria.mma.ui.views.context;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

public interface PanelDecorator {

	void decorate(Composite panel, Font keyFont, Font valueFont);

}
