/*
 * Maps an integer range onto 120 colors whose hue runs from 240 to 359. The colors are fetched
 * through the shared ColorManager on the first lookup.
 */
package com.jalroria.mma.ui.views.chart.scatter;

import com.jalroria.mma.ui.common.ColorManager;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/*************************************************
 * <p>Creates a scale of rainbow colors from blue to red</p>
 *
 ************************************************/
class ColorScale {
	private Color[] colors;
	private final float scale;
	private final Display display;
	private final int min;

	ColorScale(Display display, int min, int max) {
		this.scale = 120f/(max-min);
		this.display = display;
		this.min = min;
		}

	Color getColor(int index) {
		if ( colors==null ) initColors();
		// With min 1 and max 7 the scale is 20. Index 4 lands in slot 60 (hue 300), index 7 gives
		// 120 and is clamped to the last slot, and indices below min return null.
		int cIndex = (int)((index-min)*scale);
		if ( cIndex<0 ) return null;
		if ( cIndex>=120 ) return colors[119];
		return colors[cIndex];
		}

	private void initColors() {
		colors = new Color[120];
		ColorManager cManager = ColorManager.getInstance(display);
		for ( int h=240; h<360; h++ ) {
			Color color = cManager.getColor(new RGB(h, 1f, 1f));
			colors[h-240] = color;
			}
		}
}
