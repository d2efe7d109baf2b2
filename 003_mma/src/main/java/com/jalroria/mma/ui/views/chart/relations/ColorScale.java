/*
 * Maps an element count to one of 120 colours spread over hues 240 to 359, building the colour
 * table lazily on the first lookup.
 */
package com.jalroria.mma.ui.views.chart.relations;

import com.jalroria.mma.ui.common.ColorCache;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

class ColorScale {
   private final int minCount;
   private final float scale;
   private Color[] colors;
   private final Display display;

   ColorScale(Display display, int min, int max) {
      // Colour steps per count step: with min 1 and max 7 the scale is 20, so count 4 lands on
      // index 60.
      this.scale = 120.0F / (float)(max - min);
      this.display = display;
      this.minCount = min;
   }

   Color getColor(int count) {
      if(this.colors == null) {
         this.initColors();
      }

      // Counts above max clamp to the last colour and counts below min give null; when min equals
      // max the scale is infinite, 0 times infinity is NaN, and the cast yields index 0.
      int idx = (int)((float)(count - this.minCount) * this.scale);
      if(idx < 0) {
         return null;
      } else if(idx >= 120) {
         return this.colors[119];
      } else {
      	return this.colors[idx];
      }
   }

   private void initColors() {
      this.colors = new Color[120];
      ColorCache palette = ColorCache.getInstance(this.display);

      // hues from 240 (blue) up to just below 360 (red)
      for(int i = 240; i < 360; ++i) {
         Color c = palette.getRgbColor(new RGB((float)i, 1.0F, 1.0F));
         this.colors[i - 240] = c;
      }

   }
}
