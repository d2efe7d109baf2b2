/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui, not served by any registry):
 * finds the open editor of a diagram. Called members only. */
package org.eclipse.gmf.runtime.diagram.ui.util;

import org.eclipse.gmf.runtime.diagram.core.util.ViewUtil;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public final class DiagramEditorUtil {

	private DiagramEditorUtil() {
	}

	/** The open diagram editor showing the diagram with the given id, or null. */
	public static DiagramEditor findOpenedDiagramEditorForID(String id) {
		if (id == null || !PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			for (IWorkbenchPage page : window.getPages()) {
				for (IEditorReference reference : page.getEditorReferences()) {
					IEditorPart editor = reference.getEditor(false);
					if (editor instanceof DiagramEditor && ((DiagramEditor) editor).getDiagram() != null
							&& id.equals(ViewUtil.getIdStr(((DiagramEditor) editor).getDiagram()))) {
						return (DiagramEditor) editor;
					}
				}
			}
		}
		return null;
	}
}
