/*
 * Connects the workbench UI to model items. It opens and selects in the Project Explorer, turns
 * explorer wrappers, diagram edit parts and plain elements from a selection into model elements,
 * and opens a diagram editor to select given views. The constructor publishes the instance in the
 * static DEFAULT field. Several interface operations are empty or return fixed values, such as no
 * text editor, no formatted text support and no editing domain listener handling.
 */
package com.jalroria.mma.rsx.gui;

import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.tooladapters.IUIAccess;
import com.ibm.xtools.modeler.ui.UMLModeler;
import com.ibm.xtools.uml.navigator.ModelServerElement;
import com.ibm.xtools.uml.navigator.factory.UMLNavigatorWrapperFactory;
import com.ibm.xtools.uml.ui.diagram.IUMLDiagramHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

public class UIAccess implements IUIAccess {

	/**
	 * The constructor sets this field, so it holds the most recently created instance and stays
	 * null until one exists.
	 */
	public static UIAccess DEFAULT = null;

	public UIAccess() {
		DEFAULT = this;
	}

	private static final String PROJECT_EXPLORER_ID = "org.eclipse.ui.navigator.ProjectExplorer";

	/**
	 * Always returns true; failures while opening the view or setting the selection are swallowed.
	 * A null item still becomes a one-entry list and is passed on.
	 */
	public boolean selectItemInExplorer(final EModelElement item, final boolean openExplorerView) {
		List<EModelElement> selected = new ArrayList<EModelElement>(1);
		selected.add(item);
		
		try {
			openModelExplorer(openExplorerView);
			if (selected != null && !selected.isEmpty()) {
				UMLModeler.getUMLUIHelper().setSelectedElements(PROJECT_EXPLORER_ID, selected);
			}
		}
		catch (Exception e) {
		}
		return true;
	}

	/**
	 * Does nothing when open is false. Otherwise it shows the view without activating it
	 * (VIEW_VISIBLE) and brings it to the top, and it ignores a failure to create the view.
	 */
	private void openModelExplorer(final boolean open) {
		if (open) {
			try {
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				IViewPart viewPart = page.showView(PROJECT_EXPLORER_ID, null, IWorkbenchPage.VIEW_VISIBLE);
				if (viewPart != null) {
					page.bringToTop(viewPart);
				}
			}
			catch (PartInitException e) {
			}
		}
	}

	/**
	 * Never returns null: a missing explorer selection or a failing one gives an empty list.
	 */
	public List<?> getSelectedExplorerObjects() {
		try {
			List<?> elements = UMLModeler.getUMLUIHelper().getSelectedElements(PROJECT_EXPLORER_ID);
			if (elements != null) {
				return elements;
			}
			else {
				return new ArrayList<Object>();
			}
		}
		catch (Exception e) {
			return new ArrayList<Object>();
		}
	}

	/**
	 * For a diagram the set holds both its element wrapper and its diagram wrapper; for null it is
	 * empty.
	 */
	public Set<Object> getExplorerObjects(final EModelElement item) {

		Set<Object> res = new HashSet<Object>();
		if (item != null) {
			res.add(UMLNavigatorWrapperFactory.getInstance().getViewerElement(item, true));
		}
		if (item instanceof Diagram) {
			res.add(UMLNavigatorWrapperFactory.getInstance().getDiagramViewerElement(item, true));
		}

		return res;
	}

	/**
	 * Unwraps an explorer wrapper; any other object, or a wrapped object that is not a model
	 * element, gives null.
	 */
	public EModelElement getItemFromExplorerObject(final Object object) {
		if (object instanceof ModelServerElement) {
			ModelServerElement modelServerElement = (ModelServerElement) object;
			Object element = modelServerElement.getElement();
			if (element instanceof EModelElement) {
				return (EModelElement) element;
			}
			else {
				return null;
			}
		}
		return null;
	}

	/**
	 * Edit parts add the semantic element of their node or edge, or the diagram itself. Explorer
	 * wrappers add their wrapped element, and model elements are added as they are. Other objects
	 * and non-structured selections add nothing, and the order follows the selection.
	 */
	public List<EModelElement> getSelectedItems(final ISelection selection) {
		List<EModelElement> items = new ArrayList<EModelElement>();
		if (selection instanceof IStructuredSelection) {
			for (Object object : ((IStructuredSelection) selection).toList()) {
				
				if (object instanceof EditPart) {
					EditPart editPart = (EditPart) object;
					Object model = editPart.getModel();
					
					if (model instanceof Node) {
						Object eObject = ((Node) model).getElement();
						if (eObject instanceof EModelElement) {
							items.add((EModelElement) eObject);
						}
					}
					else if (model instanceof Edge) {
						Object eObject = ((Edge) model).getElement();
						if (eObject instanceof EModelElement) {
							items.add((EModelElement) eObject);
						}
					}
					else if (model instanceof Diagram) {
						// A notation Diagram is itself a model element, so this cast holds.
						items.add((EModelElement) model);
					}
				}
				
				else if (object instanceof ModelServerElement) {
					Object explorerObject = ((ModelServerElement) object).getElement();
					if (explorerObject instanceof EModelElement) {
						items.add((EModelElement) explorerObject);
					}
				}
				else if (object instanceof EModelElement) {
					items.add((EModelElement) object);
				}
			}
		}

		return items;
	}

	public void setValidationMode(boolean bulk) {
		// do nothing
	}

	public void addToolSpecificViews(final IPageLayout layout, final IFolderLayout explorerFolder) {
		//Not used
	}

	public IItemSelection getSelection(final ISelection selection) {
		return new ItemSelection(selection);
	}

	public String getExplorerViewName() {
		return "Project Explorer";
	}

	public String getFormattedDocumentationInfo() {
		return "Edit the formatted text within the Documentation tab of the Property View.";
	}

	/**
	 * Picks one of three names from which of two bundles are installed. A missing first bundle
	 * gives the first name; a present first bundle with a missing second gives the second name;
	 * both present gives the third name.
	 */
	public String getToolName() {
		Bundle bundle = Platform.getBundle("com.ibm.xtools.rsarte.branding");
		if (bundle == null) {
			return "RSAD";
		}
		bundle = Platform.getBundle("com.hcl.rtist.license.core");
		if (bundle == null) {
			return "RSARTE";
		}
		else
		{
			return "HCL_RTist";
		}
	}

	public void addEditingDomainListener(IEditingDomainListener editingDomainListener) {
		//Unsupported
	}

	public ITextEditor createTextEditor(Composite parent, int styleBits) {
		return null;
	}
	

	public boolean isFormattedTextSupported() {
		return false;
	}

	public void removeEditingDomainListener(IEditingDomainListener editingDomainListener) {
		
	}

	/**
	 * Opens the editor for the first view's diagram and selects all given views in it, so the
	 * views are expected to share that diagram. An empty collection does nothing.
	 */
	public void selectInDiagramEditor(Collection<View> views) {
		if (views.isEmpty()) {
			return;
		}
		
		View firstView = views.iterator().next();
		Diagram diagram = firstView.getDiagram();

		IUMLDiagramHelper diagramHelper = UMLModeler.getUMLDiagramHelper();
		diagramHelper.openDiagramEditor(diagram);

		UMLModeler.getUMLUIHelper().setSelectedElements(diagram, new ArrayList<View>(views));
	}

}
