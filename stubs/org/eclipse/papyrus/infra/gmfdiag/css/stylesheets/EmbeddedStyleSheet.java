/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.gmfdiag.css.stylesheets.EmbeddedStyleSheet), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.gmfdiag.css.stylesheets;

/** A style sheet kept in the model, known by its label. */
public interface EmbeddedStyleSheet extends StyleSheet {

	String getLabel();
}
