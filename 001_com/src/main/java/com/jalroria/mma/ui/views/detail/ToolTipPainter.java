/*
 * Callback that draws tooltip content into a parent composite with the given bold and small fonts.
 */
package com.jalroria.mma.ui.views.detail;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

public interface ToolTipPainter
{
	void paint(Composite parent, Font boldFont, Font smallFont);
}
