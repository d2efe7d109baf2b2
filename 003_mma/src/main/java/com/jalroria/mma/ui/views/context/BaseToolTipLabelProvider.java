/*
 * Gives cell label providers shared tooltip defaults: custom rather than native tooltips, shown 5
 * pixels right and below the pointer, after 200 ms, for 5 seconds.
 */
package com.jalroria.mma.ui.views.context;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.swt.graphics.Point;

public abstract class BaseToolTipLabelProvider extends CellLabelProvider {
	@Override
	public boolean useNativeToolTip(final Object object) {
		return false;
	}

	@Override
	public Point getToolTipShift(final Object object) {
		return new Point(5, 5);
	}

	@Override
	public int getToolTipDisplayDelayTime(final Object object) {
		return 200;
	}

	@Override
	public int getToolTipTimeDisplayed(final Object object) {
		return 5000;
	}
}
