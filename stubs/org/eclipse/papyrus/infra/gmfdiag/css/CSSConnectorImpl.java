/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.gmfdiag.css.CSSConnectorImpl), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.gmfdiag.css;

import org.eclipse.gmf.runtime.notation.impl.EdgeImpl;

/** A connector view of a Papyrus diagram, styled by CSS. */
public class CSSConnectorImpl extends EdgeImpl {
}
