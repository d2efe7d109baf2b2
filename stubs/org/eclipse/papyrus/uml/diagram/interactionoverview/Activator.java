/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.diagram.interactionoverview.Activator), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.diagram.interactionoverview;

import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;

/** The plug-in of interaction overview diagrams: the hint for the preferences of its new diagrams. */
public class Activator {
	public static final PreferencesHint DIAGRAM_PREFERENCES_HINT = new PreferencesHint("org.eclipse.papyrus.uml.diagram.interactionoverview");
}
