package com.jalroria.mma.ui.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

import com.jalroria.mma.data.common.RuleLevel;

/**
 * Written from its callers: the colours of one view or dialog (002's views, editors, charts and label
 * providers), taken from the control they draw on; the shared colours come from {@link ColorCache}.
 */
public class ColorScheme
{
  private final Display display;

  private final Color background;

  private final Color foreground;

  private final ColorCache cache;

  /**
   * The colours of a control: a dialog (<code>dialog</code> true) takes those of its shell, a view
   * those of the control itself.
   */
  public static ColorScheme forControl (Control control, boolean dialog)
  {
    Control source = dialog ? control.getShell () : control;
    return new ColorScheme (source.getDisplay (), source.getBackground (), source.getForeground ());
  }

  private ColorScheme (Display display, Color background, Color foreground)
  {
    this.display = display;
    this.background = background;
    this.foreground = foreground;
    this.cache = ColorCache.getInstance (display);
  }

  public Color getBackground ()
  {
    return background;
  }

  public Color getForeground ()
  {
    return foreground;
  }

  /** The background of every second row: the background moved an eighth towards the foreground. */
  public Color getAlternateBackground ()
  {
    RGB b = background.getRGB ();
    RGB f = foreground.getRGB ();
    return cache.getRgbColor (new RGB (b.red + (f.red - b.red) / 8, b.green + (f.green - b.green) / 8,
        b.blue + (f.blue - b.blue) / 8));
  }

  /** Text of items that may not be chosen. */
  public Color getShadowColor ()
  {
    return display.getSystemColor (SWT.COLOR_WIDGET_NORMAL_SHADOW);
  }

  /** Cells that do not apply. */
  public Color getBorderColor ()
  {
    return cache.getKindColor (ColorKind.COLOR_NOT_APPLICABLE);
  }

  /** Lines and labels drawn over bars. */
  public Color getSeparatorColor ()
  {
    return display.getSystemColor (SWT.COLOR_WIDGET_DARK_SHADOW);
  }

  public Color getInfoColor (ColorKind kind)
  {
    return cache.getKindColor (kind);
  }

  public Color getRgbColor (RGB rgb)
  {
    return cache.getRgbColor (rgb);
  }

  /** The colour of a rule level; no level gives the background. */
  public Color getMarkColor (RuleLevel level)
  {
    if (level == null)
    {
      return background;
    }
    Color color = cache.getStatusColor (level);
    return color == null ? background : color;
  }

  /** Two ranges: <code>text</code> in <code>color</code>, then <code>suffix</code> in the colour of <code>kind</code>. */
  public StyleRange[] createStyleRanges (String text, Color color, String suffix, ColorKind kind)
  {
    return createStyleRangesWithBackground (text, color, null, suffix, kind);
  }

  public StyleRange[] createStyleRangesWithBackground (String text, Color color, Color back, String suffix,
      ColorKind kind)
  {
    return new StyleRange[] { new StyleRange (0, text.length (), color, back),
        new StyleRange (text.length (), suffix.length (), getInfoColor (kind), null) };
  }
}
