/* Stand-in for IBM Rational Software Architect (RSA), not served by any registry:
 * the modeler's UI helper. It reads and sets the selection of a view in model elements (the Project
 * Explorer shows them as ModelServerElement objects) and of a diagram editor. Called members only. */
package com.ibm.xtools.modeler.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.ibm.xtools.uml.navigator.ModelServerElement;
import com.ibm.xtools.uml.navigator.factory.UMLNavigatorWrapperFactory;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramWorkbenchPart;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ISetSelectionTarget;

public class UMLUIHelper {

	UMLUIHelper() {
	}

	/** The elements selected in the view: the model elements and diagrams that the Project Explorer's objects stand for. */
	public List<?> getSelectedElements(String viewId) {
		IViewPart view = findView(viewId);
		ISelectionProvider provider = view == null ? null : view.getSite().getSelectionProvider();
		ISelection selection = provider == null ? null : provider.getSelection();
		if (selection instanceof IStructuredSelection) {
			List<Object> elements = new ArrayList<Object>();
			for (Object object : ((IStructuredSelection) selection).toList()) {
				elements.add(object instanceof ModelServerElement ? ((ModelServerElement) object).getElement() : object);
			}
			return elements;
		}
		return Collections.emptyList();
	}

	/** Selects and reveals the model elements in the view. */
	public void setSelectedElements(String viewId, List<?> elements) {
		IViewPart view = findView(viewId);
		if (view == null) {
			return;
		}
		List<Object> objects = new ArrayList<Object>();
		for (Object element : elements) {
			objects.add(element instanceof EObject ? UMLNavigatorWrapperFactory.getInstance().getViewerElement((EObject) element, true) : element);
		}
		StructuredSelection selection = new StructuredSelection(objects);
		if (view instanceof ISetSelectionTarget) {
			((ISetSelectionTarget) view).selectReveal(selection);
		} else if (view.getSite().getSelectionProvider() != null) {
			view.getSite().getSelectionProvider().setSelection(selection);
		}
	}

	/** Selects the views' parts in the open editor of the diagram, if one is open. */
	public void setSelectedElements(Diagram diagram, List<? extends View> views) {
		IWorkbenchPage page = activePage();
		if (page == null) {
			return;
		}
		for (IEditorReference reference : page.getEditorReferences()) {
			Object editor = reference.getEditor(false);
			if (editor instanceof IDiagramWorkbenchPart && diagram.equals(((IDiagramWorkbenchPart) editor).getDiagram())) {
				EditPartViewer viewer = ((IDiagramWorkbenchPart) editor).getDiagramGraphicalViewer();
				List<Object> parts = new ArrayList<Object>();
				for (View view : views) {
					Object part = viewer.getEditPartRegistry().get(view);
					if (part != null) {
						parts.add(part);
					}
				}
				viewer.setSelection(new StructuredSelection(parts));
				return;
			}
		}
	}

	private static IViewPart findView(String viewId) {
		IWorkbenchPage page = activePage();
		return page == null ? null : page.findView(viewId);
	}

	static IWorkbenchPage activePage() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window == null ? null : window.getActivePage();
	}
}
