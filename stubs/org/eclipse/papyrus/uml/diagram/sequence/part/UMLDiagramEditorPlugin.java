/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.diagram.sequence.part.UMLDiagramEditorPlugin), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.diagram.sequence.part;

import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;

/** The plug-in of this kind of diagram: the hint for the preferences of its new diagrams. */
public class UMLDiagramEditorPlugin {
	public static final PreferencesHint DIAGRAM_PREFERENCES_HINT = new PreferencesHint("org.eclipse.papyrus.uml.diagram.sequence");
}
