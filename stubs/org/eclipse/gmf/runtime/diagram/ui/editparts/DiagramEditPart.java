/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui, not served by any registry):
 * the edit part of a whole diagram. The host's edit parts are not rebuilt; this gives their type.
 * Called members only. */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;

public abstract class DiagramEditPart extends AbstractGraphicalEditPart {

	/** The hint of the preferences that the views of this diagram take their defaults from. */
	public abstract PreferencesHint getDiagramPreferencesHint();

	/** The edit parts of the diagram's top-level views. */
	public java.util.List getPrimaryEditParts() {
		return getChildren();
	}
}
