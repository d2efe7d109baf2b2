/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.gmfdiag.css.notation.CSSDiagram), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.gmfdiag.css.notation;

import java.util.List;

import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.papyrus.infra.gmfdiag.css.stylesheets.StyleSheet;

/** A diagram styled by CSS: the diagram it wraps and the style sheets attached to it. */
public interface CSSDiagram extends Diagram {

	Diagram getDiagram();

	List<StyleSheet> getStyleSheets();
}
