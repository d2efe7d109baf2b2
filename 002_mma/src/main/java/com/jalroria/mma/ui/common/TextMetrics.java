// Written from its callers (matrix view, bar chart, value editor): text and line sizes measured with an SWT GC.
package com.jalroria.mma.ui.common;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

/**
 * Owns one GC, opened on the given display with the given font, or the GC's default font when font
 * is null; a caller that makes its own instance must call dispose when done, as measureLineHeight
 * does.
 */
public class TextMetrics
{
   /**
    * Shared instance, rebuilt by getInstance when none exists yet or after its GC was disposed.
    */
   private static TextMetrics instance;

   private final GC gc;
   /**
    * Per-character width cache, never cleared; this stays valid because the font is set only in
    * the constructor.
    */
   private final Map<Character, Integer> charWidths = new HashMap<Character, Integer>();

   public TextMetrics( Display display, Font font)
   {
      gc = new GC( display);
      if (font != null) gc.setFont( font);
   }

   /** Metrics for the default display's system font. */
   public static synchronized TextMetrics getInstance()
   {
      if (instance == null || instance.gc.isDisposed())
      {
         Display display = Display.getDefault();
         instance = new TextMetrics( display, display.getSystemFont());
      }
      return instance;
   }

   public static int measureLineHeight( Font font)
   {
      // A temporary GC for this one font, disposed in finally even when measuring throws.
      TextMetrics metrics = new TextMetrics( Display.getDefault(), font);
      try
      {
         return metrics.getLineHeight();
      }
      finally
      {
         metrics.dispose();
      }
   }

   public int textWidth( String text)
   {
      return gc.textExtent( text).x;
   }

   public int measureText( String text)
   {
      return textWidth( text);
   }

   public int charWidth( char c)
   {
      Integer width = charWidths.get( c);
      if (width == null)
      {
         width = gc.textExtent( String.valueOf( c)).x;
         charWidths.put( c, width);
      }
      return width;
   }

   public int getLineHeight()
   {
      // SWT's font height: ascent plus descent plus leading.
      return gc.getFontMetrics().getHeight();
   }

   public void dispose()
   {
      // The guard lets dispose run twice without error.
      if (!gc.isDisposed()) gc.dispose();
   }
}
