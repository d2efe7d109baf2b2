/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.gmfdiag.css.stylesheets.ModelStyleSheets), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.gmfdiag.css.stylesheets;

import org.eclipse.emf.common.util.EList;

/** The style sheets that apply to all diagrams of a model, kept in its notation resource. */
public interface ModelStyleSheets extends org.eclipse.emf.ecore.EObject {

	EList<StyleSheet> getStylesheets();
}
