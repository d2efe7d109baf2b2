package com.jalroria.mma.platform;

import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.osgi.framework.Bundle;

/**
 * Utility functions for Paths
 */
public class PathUtil {

    /**
     * @return the file system path of the bundle root, or an empty string
     *         if it cannot be resolved
     */
    public static String getBundlePath() {
        try {
            Bundle bundle = MetaModelAgentPlugin.getDefault().getBundle();
            URL url = FileLocator.toFileURL(bundle.getEntry("/"));
            if (isWindows()) {
                //strip the leading "/" in windows.
                return url.getPath().substring(1);
            } else {
                return url.getPath();
            }
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Returns true if the current system is of type windows
     */
    public static boolean isWindows() {
        return System.getProperty("os.name").toLowerCase().startsWith(
            "win");
    }

}
