/*
 * Keeps one color cache per SWT device, created on the first request for that device and reused
 * after that, so widgets on one display share the same colors. Status and kind colors are set up
 * once in the constructor, and colors built from RGB values are added as they are asked for. The
 * status, foreground and background getters return null in place of a disposed color.
 */
package com.jalroria.mma.ui.common;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.RGB;

import com.jalroria.mma.data.common.RuleLevel;

/**
 * Caches colors, one cache per device.
 */
public class ColorCache
{

  private final Color foreground;

  private final Color background;

  private final Device device;

  /**
   * Colors built from RGB values, keyed by the RGB. RGB equality compares the component values, so
   * equal RGBs share one Color.
   */
  private final Map rgbColors = new HashMap ();

  /**
   * Maps each device to its cache; only getInstance fills it.
   */
  private static Map instances = new HashMap ();

  private final Map statusColors = new HashMap ();

  private final Map kindColors = new HashMap ();

  public static ColorCache getInstance (Device device)
  {
    ColorCache result= (ColorCache) instances.get (device);
    if (result == null)
    {
      result = new ColorCache (device);
      instances.put (device, result);
    }
    return result;
  }

  public static ColorCache getDefault ()
  {
    return getInstance (CommonUi.getActiveShell2 ().getDisplay ());
  }

  private ColorCache (Device deviceP)
  {
    this.device = deviceP;
    // KEY and RULE get the same color, and RECOMMENDATION and INFO each get their own. Any other
    // level has no entry, so getStatusColor returns null for it.
    this.statusColors.put (RuleLevel.KEY, new Color (deviceP, new RGB (255, 210, 210)));
    this.statusColors.put (RuleLevel.RULE, new Color (deviceP, new RGB (255, 210, 210)));
    this.statusColors.put (RuleLevel.RECOMMENDATION, new Color (deviceP, new RGB (255, 255, 180)));
    this.statusColors.put (RuleLevel.INFO, new Color (deviceP, new RGB (210, 255, 210)));

    this.foreground = deviceP.getSystemColor (SWT.COLOR_WHITE);
    this.background = deviceP.getSystemColor (SWT.COLOR_BLACK);

    this.kindColors.put (ColorKind.COLOR_INFO_FOREGROUND, deviceP.getSystemColor (SWT.COLOR_INFO_FOREGROUND));
    // The normal kind reuses the black background system color.
    this.kindColors.put (ColorKind.COLOR_NORMAL, background);
    this.kindColors.put (ColorKind.COLOR_INVALID, deviceP.getSystemColor (SWT.COLOR_DARK_GRAY));
    this.kindColors.put (ColorKind.COLOR_METACLASS, new Color (deviceP, new RGB (162, 135, 64)));
    this.kindColors.put (ColorKind.COLOR_NOT_APPLICABLE, new Color (deviceP, new RGB (200, 200, 200)));
  }

  public Color getStatusColor (RuleLevel ruleStatusP)
  {
    // A null level falls back to the white foreground.
    return ruleStatusP == null ? nonDisposed (this.foreground) : nonDisposed ((Color) this.statusColors.get (ruleStatusP));
  }

  public Color getBackgroundColor ()
  //$JL-RETURN-NULL$
  {
    return nonDisposed (this.background);
  }

  public Color getForegroundColor ()
  //$JL-RETURN-NULL$
  {
    return nonDisposed (this.foreground);
  }

  private static Color nonDisposed (Color colorP)
  //$JL-RETURN-NULL$
  {
    return (colorP == null || colorP.isDisposed ()) ? null : colorP;
  }

  public Color getRgbColor (RGB rgbP)
  {
    Color _result = (Color) this.rgbColors.get (rgbP);

    if (_result == null)
    {
      _result = new Color (this.device, rgbP);
      this.rgbColors.put (rgbP, _result);
    }

    return _result;
  }

  public Color getKindColor (ColorKind colorKindP)
  {
    // A kind not put in the constructor yields null.
    return (Color) kindColors.get (colorKindP);
  }

  public StyleRange[] createStyleRanges (String colorTextP, ColorKind colorKindP, String normalTextP, ColorKind kindNormalP)
  {
    // The second range starts where the first ends, so together they cover the two texts joined.
    // For "ab" and "cde" the ranges are offset 0 with length 2 and offset 2 with length 3.
    return new StyleRange[] {
      new StyleRange (0, colorTextP.length (), getKindColor (colorKindP), null),
      new StyleRange (colorTextP.length (), normalTextP.length (), getKindColor (kindNormalP), null)
    };
  }

}
