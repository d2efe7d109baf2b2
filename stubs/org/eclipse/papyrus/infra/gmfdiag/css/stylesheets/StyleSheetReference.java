/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.gmfdiag.css.stylesheets.StyleSheetReference), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.gmfdiag.css.stylesheets;

/** A style sheet kept in a file, referenced by its path. */
public interface StyleSheetReference extends StyleSheet {

	String getPath();

	void setPath(String path);
}
