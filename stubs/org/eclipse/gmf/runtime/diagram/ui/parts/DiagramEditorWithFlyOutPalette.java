/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui, not served by any registry):
 * a diagram editor with a palette. The host's diagram editors are not rebuilt; this only gives
 * their type. Called members only. */
package org.eclipse.gmf.runtime.diagram.ui.parts;

public abstract class DiagramEditorWithFlyOutPalette extends DiagramEditor {
}
