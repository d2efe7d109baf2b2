package com.jalroria.mma.plugin.path;

import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;

public class BundlePathResolver {

	/**
	 * Returns the bundle path in the installation folder.
	 * 
	 * @return the bundle root path, or <code>""</code> if it cannot be resolved
	 */
	public static String getBundleRootPath() {
		String bundleRootPath = "";

		try {
			URL bundleFileUrl = FileLocator.toFileURL(MetaModelAgentPlugin
					.getDefault().getBundle().getEntry("/"));
			String os = System.getProperty("os.name");
			// On Windows a file URL path has a slash before the drive, e.g. "/C:/app/plugins/b/".
			// Dropping the first character gives "C:/app/plugins/b/".
			if (os.toLowerCase().startsWith("win")) {
				// cut the "/" at the beginning of the path
				bundleRootPath = bundleFileUrl.getPath().substring(1);
			} else {
				bundleRootPath = bundleFileUrl.getPath();
			}

		} catch (Exception e) {
			// Any failure yields the empty path instead of an exception, so callers must treat ""
			// as unresolved.
			bundleRootPath = "";
		}

		return bundleRootPath;
	}
}
