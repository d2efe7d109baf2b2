package com.jalroria.mma.platform;

import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.osgi.framework.Bundle;

/**
 * class to supply OS Dependent paths
 */
public class PluginPaths
{
  /**
   * gets the plugin installation path
   *
   * @return String with the plugin path
   */
  public static String getPluginPath()
  {
    try
    {
      Bundle b = MetaModelAgentPlugin.getDefault().getBundle();
      // Converts the bundle root entry into a file: URL, so its path is a local file system path.
      URL url = FileLocator.toFileURL(b.getEntry("/")); //$NON-NLS-1$
      String os = System.getProperty("os.name").toLowerCase(); //$NON-NLS-1$
      
      if(os.startsWith("win")) //$NON-NLS-1$
      { // Strip the leading slash of the Windows path
        // On Windows the URL path has a leading slash, as in /C:/dir/, so one character is dropped
        // to give C:/dir/.
        return url.getPath().substring(1);
      }
      else
      {
        return url.getPath();
      }
    }
    catch(Exception ex)
    {
      // Any failure yields an empty string instead of an exception, so callers must check for it.
      return ""; //$NON-NLS-1$
    }
  }


  /**
   * accessor methos that returns true if the underlying operating system is Windows
   *
   * @return true if the operating system is Windows
   */
  static public boolean isWindows()
  {
    String osName = System.getProperty("os.name").toLowerCase(); //$NON-NLS-1$
    if(osName.startsWith("win")) //$NON-NLS-1$
    {
      return true;
    }
    else
    {
      return false;
    }
  }
}
