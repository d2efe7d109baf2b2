/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.gmfdiag.css.stylesheets.StyleSheet), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.gmfdiag.css.stylesheets;

import org.eclipse.emf.ecore.EObject;

/** A CSS style sheet of a Papyrus model or diagram. */
public interface StyleSheet extends EObject {
}
