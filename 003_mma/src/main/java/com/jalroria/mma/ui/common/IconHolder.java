package com.jalroria.mma.ui.common;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

import com.jalroria.mma.platform.PluginPaths;
import com.jalroria.mma.util.HtmlUtils;

/**
 * Hold an image and descriptor identified by the name.
 */
public class IconHolder
{
  private final String value;

  private final Image image;

  private final ImageDescriptor descriptor;

  private final String suffix;

  /**
   * If any Throwable occurs during loading, it is logged. The image, the descriptor or both then
   * stay null, so both getters may return null.
   */
  IconHolder (String valueP, String suffixP)
  {
    Image _image=null;
    ImageDescriptor _descriptor = null;
    this.value = valueP;
    this.suffix = suffixP;
    try
    {
      _descriptor = ImageProvider.loadIconDescriptor (File.separator+"ui", valueP, this.suffix);
      if (_descriptor != null)
      {
        _image = _descriptor.createImage ();
      }

    }
    catch (final Throwable _t)
    {
      MetaModelAgentPlugin.logError ("Icon is not available for: " + valueP + this.suffix);
    }
    finally
    {

      // Assigning in finally gives both final fields a value on every path, including the failing
      // one.
      this.image = _image;
      this.descriptor = _descriptor;
    }

  }

  public ImageDescriptor getDescriptor ()
  {
    return descriptor;
  }

  public Image getImage ()
  {
    return image;
  }

  /** The descriptor, under the names other callers use. */
  public ImageDescriptor getImageDescriptor ()
  {
    return descriptor;
  }

  public ImageDescriptor descriptor ()
  {
    return descriptor;
  }

  public ImageDescriptor imageDescriptor ()
  {
    return descriptor;
  }

  /**
   * @return a new image of this icon, which the caller disposes; null if the icon is not available
   */
  public Image createImage ()
  {
    return (descriptor != null) ? descriptor.createImage () : null;
  }

  public String getIconPath ()
  {
    // The path is built with HtmlUtils.slash. For example, value "error" with suffix ".gif" ends
    // in icons/ui/error.gif.
    return PluginPaths.getPluginPath () + HtmlUtils.slash+"icons"+HtmlUtils.slash+"ui"+HtmlUtils.slash + this.value + this.suffix;
  }

  /** @return <code>this.value</code> */
  public String getValue ()
  {
    return this.value;
  }

}
