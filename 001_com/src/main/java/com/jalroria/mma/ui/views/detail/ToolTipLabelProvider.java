/*
 * Base cell label provider that fixes tooltip behaviour for its subclasses. Tooltips are custom
 * (not native), shifted 5 pixels right and down, shown after 200 ms and kept for 5000 ms.
 */
package com.jalroria.mma.ui.views.detail;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.swt.graphics.Point;

public abstract class ToolTipLabelProvider extends CellLabelProvider
{
	public boolean useNativeToolTip(Object object)
	{
		return false;
	}
	
	public Point getToolTipShift(Object object)
	{
		return new Point(5, 5);
	}
	
	public int getToolTipDisplayDelayTime(Object object)
	{
		return 200;
	}
	
	public int getToolTipTimeDisplayed(Object object)
	{
		return 5000;
	}
}
