package com.jalroria.mma.data.common;

import java.util.List;

import org.eclipse.emf.common.util.URI;

/**
 * URI utilities.
 */
public class UriUtil {
	/**
	 * Tells whether the URI points to plug-in artifact.
	 * @param u the URI.
	 * @return <code>true</code> iff the URI points to plug-in artifact.
	 */
	public static boolean isPluginUri(URI u) {
		if (u == null) {
			return false;
		}
		String scheme = u.scheme();
		List segments = u.segmentsList();
		// A pathmap URI always counts as a plug-in artifact; a platform URI counts only when one
		// of its segments is exactly "plugin".
		if ("pathmap".equals(scheme)) {
			return true;
		}
		if ("platform".equals(scheme)) {
			return segments.contains("plugin");
		}
		return false;
	}
}
