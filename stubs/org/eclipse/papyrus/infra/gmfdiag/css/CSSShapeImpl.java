/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.gmfdiag.css.CSSShapeImpl), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.gmfdiag.css;

import org.eclipse.gmf.runtime.notation.impl.NodeImpl;

/** A shape view of a Papyrus diagram, styled by CSS. */
public class CSSShapeImpl extends NodeImpl {
}
