/*
 * Maps an integer between a fixed minimum and maximum onto 120 colours with hues 240 to 359 at
 * full saturation and brightness, which ScatterChart uses to shade each dot by how many elements
 * it holds. The colours are fetched from the ColorScheme lazily on the first getColor call.
 */
package com.jalroria.mma.ui.views.chart.relations;

import com.jalroria.mma.ui.common.ColorScheme;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

class ColorScale
{
    private final ColorScheme colorSource;
    private final int minValue;
    private final float scale;
    private Color[] colors;

    ColorScale(ColorScheme colorSource, 
               int minValue, 
               int maxValue) {
        // With min 1 and max 7 the scale is 120 / 6 = 20 steps per unit; when min equals max the
        // float division gives infinity rather than throwing.
        scale = 120f / (maxValue - minValue);
        this.colorSource = colorSource;
        this.minValue = minValue;
    }

    Color getColor(int value) {
        if (colors == null) {
            createColors();
        }
        // With scale 20 and min 1, value 4 gives index 60 and value 7 gives 120, which the check
        // below clamps to the last colour; values below the minimum yield null.
        final int index = (int) ((value - minValue) * scale);
        if (index < 0) {
            return null;
        }
        if (index >= 120) {
            return colors[119];
        }
        return colors[index];
    }
    
    
    private void createColors() {
        colors = new Color[120];
        // The hue runs from 240 to 359, so slot i - 240 covers indexes 0 to 119.
        for (int i = 240; i < 360; i++) {
            final RGB rgb = new RGB(i, 1f, 1f);
            final Color color = colorSource.getRgbColor(rgb);
            colors[i - 240] = color;
        }
    }

}
