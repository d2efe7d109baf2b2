/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.viewpoints.style.PapyrusViewStyle), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.viewpoints.style;

import org.eclipse.gmf.runtime.notation.Style;
import org.eclipse.papyrus.infra.viewpoints.configuration.PapyrusView;

/** The style of a Papyrus 2.0 diagram: the view configuration it was made with. */
public interface PapyrusViewStyle extends Style {

	PapyrusView getConfiguration();
}
