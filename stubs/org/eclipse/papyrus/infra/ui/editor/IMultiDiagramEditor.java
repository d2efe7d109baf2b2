/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.ui.editor.IMultiDiagramEditor), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.ui.editor;

import org.eclipse.ui.IEditorPart;

/** The Papyrus editor of one model, with a page per open diagram. */
public interface IMultiDiagramEditor extends IEditorPart {
}
