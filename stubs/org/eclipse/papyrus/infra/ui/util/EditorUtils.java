/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.ui.util.EditorUtils), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.ui.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.papyrus.infra.ui.editor.IMultiDiagramEditor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/** Finds the open Papyrus editors. */
public class EditorUtils {

	/** The Papyrus editors open in all workbench windows (none when no workbench runs). */
	public static IMultiDiagramEditor[] getMultiDiagramEditors() {
		List<IMultiDiagramEditor> editors = new ArrayList<IMultiDiagramEditor>();
		if (PlatformUI.isWorkbenchRunning()) {
			for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
				for (IWorkbenchPage page : window.getPages()) {
					for (IEditorReference reference : page.getEditorReferences()) {
						IEditorPart editor = reference.getEditor(false);
						if (editor instanceof IMultiDiagramEditor) {
							editors.add((IMultiDiagramEditor) editor);
						}
					}
				}
			}
		}
		return editors.toArray(new IMultiDiagramEditor[editors.size()]);
	}
}
