/*
 * Specializes DiagramPaletteProvider for the modeler's diagram editors. getPaletteRoot walks the
 * open editors and the active editor but returns null, while getCreationToolRoot searches a
 * container recursively for the creation palette.
 */
package com.jalroria.mma.rsx.gui;

import com.jalroria.mma.ui.palette.DiagramPaletteProvider;
import com.ibm.xtools.modeler.ui.editors.internal.ModelerDiagramEditor;

import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditorWithFlyOutPalette;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PlatformUI;

public class RSxDiagramPaletteProvider extends DiagramPaletteProvider {

	protected PaletteRoot getPaletteRoot() {

		IEditorReference[] eds = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage()
				.getEditorReferences();

		for (IEditorReference edRef : eds) {
			IEditorPart edPart = edRef.getEditor(false);
			if (edPart != null) {
				for (Class<?> klass : edPart.getClass().getInterfaces()) {
					klass.getCanonicalName();
				}
				if (edPart instanceof DiagramEditorWithFlyOutPalette) {
					DiagramEditorWithFlyOutPalette diagEd = (DiagramEditorWithFlyOutPalette) edPart;
					diagEd.getDiagramGraphicalViewer().getEditDomain()
							.getPaletteViewer().getPaletteRoot();
				}
			}

		}

		IEditorPart edPart = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (edPart instanceof ModelerDiagramEditor) {
			ModelerDiagramEditor diagramEditor = (ModelerDiagramEditor) edPart;
		}

		return null;
	}

	/**
	 * Depth-first search for the palette root with id "creationTab". Container children are
	 * searched in order until one holds it. A PaletteRoot with another id is descended into.
	 */
	@Override
	protected PaletteRoot getCreationToolRoot(PaletteContainer root) {
		// Children are visited in list order, so the first matching root met depth-first wins; for
		// children [drawer A holding a root with id "creationTab", a root with id "creationTab"],
		// the one inside A is returned.
		for (Object pe : root.getChildren()) {
			PaletteRoot found = null;
			// PaletteRoot is itself a PaletteContainer, so this test has to come before the
			// container branch, or roots would be descended into without their id being checked.
			if (pe instanceof PaletteRoot) {
				if (((PaletteRoot) pe).getId().equals("creationTab"))
					return ((PaletteRoot) pe);
				else
					found = getCreationToolRoot(((PaletteContainer) pe));
			} else if (pe instanceof PaletteContainer) {
				found = getCreationToolRoot(((PaletteContainer) pe));
			}
			// A null result means the subtree lacked the root, so the search moves on to the next
			// sibling.
			if (found != null)
				return found;
		}
		return null;
	}
}
