package com.jalroria.mma.ui.views.detail;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * Calculates the with for specific characters using a specified font, and caches the 
 * results in a hash map for fast access.
 */
public class TextWidthCache {
    
    private final Display display;
    private final Font font;
    /**
     * Widths are cached per Character for this one display and font and are never evicted. SWT
     * requires all measuring to happen on the display's UI thread.
     */
    private final Map widthCache = new HashMap(128);

    /**
     * Create the cache using a specific font on a specific display. 
     * @param display the display on which to calculate the text widths
     * @param font the font used for the text string.
     */
    public TextWidthCache(final Display display, final Font font) {
        this.display = display;
        this.font = font;
    }

    /**
     * Calculate the width of the character using the cache.
     * If the character is not cached already, the width of the character is calculated
     * and the value is cached.
     * @param c the character for which to calculate the width in the given font.
     * @return the width of the character (in pixels).
     */
    public int charWidth(final Character c) {
        Integer width = (Integer) widthCache.get(c);
        if (width == null) {
            // A miss measures the single character with a new GC and stores the result.
            width = new Integer(measureWidth(this.display, c.toString(), this.font));
            widthCache.put(c, width);
        }
        return width.intValue();
    }

    /**
     * Calculate the width of string using the cache.
     * If a character is not cached already, the width of the character is calculated
     * and its value is cached.
     * The sum of characters is returned.
     * @param string the string for which to calculate the width in the given font.
     * @return the width of the string (in pixels).
     */
    public int stringWidth(final String string) {
        // The total is the sum of the cached widths of each character, so kerning between
        // characters is not counted. E.g. "ab" with a=7 and b=8 gives 15, and "" gives 0.
        int totalWidth = 0; 
        for (int i = 0; i < string.length(); i++) {
            final Character char1 = string.charAt(i);
            Integer width = (Integer) widthCache.get(char1);
            if (width == null) {
                width = new Integer(measureWidth(this.display, char1.toString(), this.font));
                widthCache.put(char1, width);
            }
            totalWidth += width.intValue();
        }
        return totalWidth;
    }

    /**
     * Calculate the width of a string of one or more characters using the given font and display.
     * This method uses a {@link GC}
     * @param display the display for which to measure the text.
     * @param text the character or string for which to calculate the width.
     * @param font the font used for this string.
     * @return the width of the string (in pixels).
     */
    private static int measureWidth(Display display, String text, Font font) {
        // A new GC is created for every measurement and disposed right away to release its native
        // handle.
        GC gc = new GC(display);
        gc.setFont(font);
        Point p = gc.textExtent(text);
        gc.dispose();
        // Only the width is used, and the height of the extent is discarded.
        return p.x;
    }

}
