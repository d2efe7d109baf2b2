/*
 * Measures text width in pixels for one display and font by summing per-character widths. Each
 * character's width is cached, so a graphics context is created only for characters not measured
 * before.
 */
package com.jalroria.mma.ui.views.context;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class TextWidthCalculator
{
   private final Display display;
   private final Font font;
   /**
    * Keyed by Character, and valid only for this instance's font.
    */
   private final Map widthCache = new HashMap( 128);

   public TextWidthCalculator( Display display, Font font)
   {
      this.display = display;
      this.font = font;
   }
   
   public int measureCharWidth( Character c)
   {
      Integer width = (Integer) widthCache.get( c);
      if (width == null)
      {
         width = measureText( this.display, c.toString(), font);
         widthCache.put( c, width);
      }      
      return width.intValue();
   }
   
   public int measureTextWidth( String text)
   {
      int width = 0;
      // The total is the sum of single-character extents: for "ab" it is the width of a plus the
      // width of b, each taken from the cache after its first measurement. An empty string gives
      // zero.
      for (int i = 0; i < text.length(); i++)
      {
         Character c = text.charAt( i);
         Integer value = (Integer) widthCache.get( c);
         if (value == null)
         {
            value = measureText( this.display, c.toString(), font);
            widthCache.put( c, value);
         }
         width += value.intValue();
      }
      return width;
   }
   
   private static int measureText( Display display, String s, Font font)
   {
      GC gc = new GC( display);
      gc.setFont( font);
      Point point = gc.textExtent( s);
      gc.dispose();
      return point.x;
   }
}
