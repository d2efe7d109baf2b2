/*
 * Connects the tool adapter interface to Papyrus's model explorer and diagram editors. Model
 * elements are mapped to explorer tree items by walking their containment path (from
 * NavigatorPathProvider) down the viewer's content provider. Explorer and editor selections are
 * converted back into model elements. The explorer view is found through the workbench each time
 * it is needed. State shared between calls is the static DEFAULT instance, the decorate flag and
 * the item map, which setValidationMode changes and getExplorerObjects reads.
 */
package com.jalroria.mma.papyrus;

import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.tooladapters.IUIAccess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.papyrus.emf.facet.custom.metamodel.v0_2_0.internal.treeproxy.EObjectTreeElement;
import org.eclipse.papyrus.emf.facet.custom.ui.CustomizedContentProviderUtils;
import org.eclipse.papyrus.infra.core.services.ServiceException;
import org.eclipse.papyrus.infra.emf.utils.EMFHelper;
import org.eclipse.papyrus.infra.emf.utils.ServiceUtilsForEObject;
import org.eclipse.papyrus.infra.gmfdiag.css.notation.CSSDiagram;
import org.eclipse.papyrus.infra.services.navigation.service.NavigationService;
import org.eclipse.papyrus.infra.services.openelement.service.OpenElementService;
import org.eclipse.papyrus.views.modelexplorer.ModelExplorerPageBookView;
import org.eclipse.papyrus.views.modelexplorer.ModelExplorerView;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.part.IPage;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Model;

public class UIAccess implements IUIAccess {
	/**
	 * Holds the most recently constructed instance and stays null until a constructor has run.
	 */
	public static UIAccess DEFAULT=null;
	public UIAccess() {
		DEFAULT=this;
	}

	/**
	 * Scans the view references of the active page and returns the first view whose id matches, or
	 * null. getView(false) does not restore a view that has not been created yet, so such a view
	 * also gives null. id must not be null.
	 */
	public static IViewPart getView(String id){
        //getting active WorkbenchWindow
        IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

        //getting view reference from active page
        IViewReference ref[] = win.getActivePage().getViewReferences();

        for(int i=0;i<ref.length;i++){
            //returns view from reference if its id matches to the passed argument
            if(id.equals(ref[i].getId())){
                return ref[i].getView(false);
            }
        }
        return null;

         
     }

	/**
	 * A UML Element opens the explorer only when openExplorerView is true, while a Diagram always
	 * opens it. Both are then revealed by Papyrus's NavigationService with the model explorer as
	 * the target. A ServiceException, or any other element type, gives false.
	 */
	public boolean selectItemInExplorer(EModelElement item, boolean openExplorerView) {
		if (item instanceof Element) {
			openModelExplorer(openExplorerView);
		    try {
		    	NavigationService ns = ServiceUtilsForEObject.getInstance().getService(NavigationService.class, (Element)item);
		    	ns.navigate((Element)item, "org.eclipse.papyrus.views.modelexplorer.navigation.target");
		    	return true;
			} catch (ServiceException e) {
				return false;
			}
		}
		else if (item instanceof Diagram) {
			openModelExplorer(true);
		    try {
		    	NavigationService ns = ServiceUtilsForEObject.getInstance().getService(NavigationService.class, (Diagram)item);
		    	ns.navigate((Diagram)item, "org.eclipse.papyrus.views.modelexplorer.navigation.target");
		    	return true;
			} catch (ServiceException e) {
				return false;
			}
		}
		else {
			return false;
		}
	}
	
	/**
	 * VIEW_VISIBLE shows the view without activating it, and bringToTop then raises it within its
	 * stack. A PartInitException is ignored, so callers go on to navigate anyway.
	 */
	private void openModelExplorer(boolean openExplorerView) {
		if (openExplorerView) {
		    try {
		    	IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		    	
		    	IViewPart viewPart =  page.showView(MODEL_EXPLORER_ID, null, IWorkbenchPage.VIEW_VISIBLE);
		    	if(viewPart != null){
                    page.bringToTop(viewPart);
		    	}
			} catch (PartInitException e) {
			}
		}
	}


	/**
	 * Returns false when the explorer is missing, the diagram is null, or no tree item matches it.
	 * The parent item is expanded one level so the diagram item is visible before it is selected
	 * and revealed.
	 */
	public boolean selectDiagramInExplorer(Diagram diagram) {
		ModelExplorerView modelExplorerView = getModelExplorerView();
		if (modelExplorerView == null) {
			return false;
		}

		if (diagram != null) {
			CommonViewer treeViewer = modelExplorerView.getCommonViewer();
			Object modelElementItem = findElementForEObject(treeViewer, diagram);
			if (modelElementItem != null) {
				TreePath treePath = new TreePath(new Object[] { modelElementItem });
				EObject parent = diagram.eContainer();
				if (parent != null) {
					Object parentElement = findElementForEObject(treeViewer, parent);
					treeViewer.expandToLevel(parentElement, 1);
				}
				treeViewer.setSelection(new TreeSelection(treePath), true);
				return true;
			}
		} 
		return false;
	}

	/**
	 * The search starts from the viewer's root elements. The cast requires eObjectToFind to be an
	 * EModelElement.
	 */
	public Object findElementForEObject(TreeViewer treeViewer, EObject eObjectToFind) {
		
		ITreeContentProvider contentProvider = (ITreeContentProvider) treeViewer.getContentProvider();
		Object elements[] = contentProvider.getElements(treeViewer.getInput());

		return findElementForEObjectHlp(contentProvider, elements, (EModelElement) eObjectToFind);
	}



	/**
	 * When this map holds entries, getExplorerObjects answers from it instead of searching the
	 * tree. It is cleared whenever bulk validation mode is left.
	 */
	Map<EObject, Object> modelExplorerMap = new HashMap<EObject, Object>();
	/**
	 * Set to false during bulk validation, and getExplorerObjects then returns an empty set.
	 */
	boolean decorate = true; 

	private static final String MODEL_EXPLORER_ID = "org.eclipse.papyrus.views.modelexplorer.modelexplorer";

	
	/**
	 * Walks the containment path level by level and matches each path node among the current tree
	 * elements. Example: for path [model, package, class], it matches model at the top, searches
	 * its children for package, then searches package's children and returns class. It returns
	 * null when a level has no children. If item is never matched, it returns null.
	 */
	private Object findElementForEObjectHlp(ITreeContentProvider contentProvider, Object elements[], EModelElement item) {
	  
		// Per the example above, the path runs from the outermost container down to item itself.
		List<EModelElement> path = NavigatorPathProvider.DEFAULT.getPath(item);
		Object nodeElement = null;
		
		for(EModelElement node : path) {
			if(node == null)
				continue;
			
			for(Object element : elements) {
				// Only facet tree proxies yield an EObject. Any other tree item gives null and so
				// never equals a non-null path node.
				EObject candidate = getEObject(element);
				if(!node.equals(candidate)) 
					continue;
				
				nodeElement = element;
				// Reaching item ends the search. Otherwise the inner loop stops at the first
				// matching element and the search moves one level down.
				if(node.equals(item)) 
					return nodeElement;
				break;
			}

			// descend into the children of the last matched node
			elements = contentProvider.getChildren(nodeElement);
			if(elements.length == 0)
				return null;
		} 
		
		// The path ran out without item being matched among the tree elements.
		return null;
	}

	private EObject getEObject(Object element) {
		if (element instanceof EObjectTreeElement)
			 return ((EObjectTreeElement) element).getEObject();
		else
			return null;
	}

	/**
	 * A missing explorer view gives an empty list rather than null.
	 */
	public List<?> getSelectedExplorerObjects() {
		List<Object> list = new ArrayList<Object>();
		ModelExplorerView modelExplorerView = getModelExplorerView();
		if(modelExplorerView == null)
			return list;
		
		CommonViewer treeViewer = modelExplorerView.getCommonViewer();			
		ISelection selection = treeViewer.getSelection();
		if(selection != null) {
			list.addAll(getSelectedItems(selection));
		}
		return list;
	}
	
	public Set<Object> getExplorerObjects(EModelElement item) {
		Set<Object> res = new HashSet<Object>();
		
		// In bulk mode no tree lookup is done, so callers get an empty set.
		if(!decorate) 
			return res;
		
		if(!modelExplorerMap.isEmpty()) {
			Object modelExplorerItem = modelExplorerMap.get(item);
			res.add(modelExplorerItem);
		}
		else {		
			ModelExplorerView modelExplorerView = getModelExplorerView();
			if(modelExplorerView == null || item == null)
				return res;

			CommonViewer treeViewer = modelExplorerView.getCommonViewer();			
			// Only a Model, a Diagram, or an element that has a container is searched. Any other
			// uncontained element yields an empty set.
			if(item instanceof Model || item.eContainer() != null || item instanceof Diagram) {
				Object modelElementItem =  findElementForEObject(treeViewer, item);			
				if(modelElementItem != null) {				
					res.add(modelElementItem);
				}
			}								
		}
		
		return res;
	}


	/**
	 * EMFHelper unwraps tree proxies and adaptables to their EObject. Anything that is not an
	 * EModelElement gives null.
	 */
	public EModelElement getItemFromExplorerObject(Object object) {
		EObject eObject = EMFHelper.getEObject(object);
		if(eObject instanceof EModelElement) {
			return (EModelElement)eObject;
		}
		else
			return null;
	}


	public List<EModelElement> getSelectedItems(ISelection selection) {
		List<EModelElement> res = new ArrayList<EModelElement>();
		if (selection instanceof IStructuredSelection) {
			// Resolving unwraps facet tree proxies into the EObjects they show. A non-structured
			// selection leaves the result empty.
			ISelection s = CustomizedContentProviderUtils.resolveSelection(selection);
			if (s instanceof StructuredSelection) {
				StructuredSelection structuredSelection = (StructuredSelection) s;
				List<?> selectedObjects = structuredSelection.toList();
				for (Object selectedObject : selectedObjects) {
					if (selectedObject instanceof EModelElement) {
						res.add((EModelElement) selectedObject);
					} else if (selectedObject instanceof AbstractEditPart) {
						AbstractEditPart aep = (AbstractEditPart) selectedObject;
						Object model = aep.getModel();
						// The CSSDiagram case is tested first, so such an edit part yields its
						// Diagram before the View branch is reached. A plain View yields its
						// semantic element. Other edit part models and other objects are dropped.
						if (model instanceof CSSDiagram) {
							res.add(((CSSDiagram) model).getDiagram());
						} else if (model instanceof View) {
							EObject eObject = ((View) model).getElement();
							if (eObject instanceof EModelElement) {
								res.add((EModelElement) eObject);
							}
						}
					}
				}
			}
		}

		return res;
	}
	

	/**
	 * The explorer is hosted in a page book. Its current page is adapted to IViewPart, and
	 * anything that is not a ModelExplorerView gives null.
	 */
	private ModelExplorerView getModelExplorerView() {
		final ModelExplorerPageBookView pageBookView = getModelExplorerPageBookView();
		if (pageBookView != null) {
			IPage page = pageBookView.getCurrentPage();
			if (page instanceof IAdaptable) {
				IViewPart modelExplorerView = ((IAdaptable) page).getAdapter(IViewPart.class);
				if (modelExplorerView instanceof ModelExplorerView) {
					return (ModelExplorerView) modelExplorerView;
				}
			}
		}
		return null;

	}

	/**
	 * When there is no active window, the first window whose active page holds the explorer gives
	 * the result. Any exception, such as a missing active page, gives null.
	 */
	static ModelExplorerPageBookView getModelExplorerPageBookView() {
		IWorkbenchWindow workbenchWindow = null;
		ModelExplorerPageBookView pageBookView = null;
		
		try {
			 workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			 if (workbenchWindow == null) {
			    	// no active window: look in the active page of every workbench window
			    	for (IWorkbenchWindow w : PlatformUI.getWorkbench().getWorkbenchWindows()) {
						pageBookView = (ModelExplorerPageBookView) w.getActivePage().findView(MODEL_EXPLORER_ID);
						if (pageBookView != null)
							break;
			    	}
			    } else {
			    	pageBookView = (ModelExplorerPageBookView) workbenchWindow.getActivePage().findView(MODEL_EXPLORER_ID);
			    }
		}
		catch(Exception e) {
			pageBookView = null;
		}
		return pageBookView;
	}

	/**
	 * Entering bulk mode only switches decoration off. Leaving it switches decoration back on,
	 * empties the item map and queues a tree refresh. asyncExec runs the refresh later on the
	 * display's UI thread without blocking the caller, and any throwable raised during it is
	 * swallowed.
	 */
	public void setValidationMode(boolean bulk) {
		if(bulk) {
			decorate = false;
		}
		else {
			decorate = true;
			modelExplorerMap.clear();
			ModelExplorerView modelExplorerView = getModelExplorerView();
			if(modelExplorerView == null)
				return;
			
			final CommonViewer treeViewer = modelExplorerView.getCommonViewer();
			treeViewer.getControl().getDisplay().asyncExec(new Runnable() {
			     public void run() {
			         try {
			         	synchronized(getModelExplorerView()) {
					         treeViewer.refresh();
			         	}
			         } catch (Throwable e) {
			         }
			     }
			});

		}
	}

	/**
	 * Listener registration is delegated to PapyrusService, so listeners are shared across
	 * UIAccess instances.
	 */
	public void addEditingDomainListener(IEditingDomainListener editingDomainListener) {
		PapyrusService.addEditingDomainListener(editingDomainListener);
	}

	public void removeEditingDomainListener(IEditingDomainListener editingDomainListener) {
		PapyrusService.removeEditingDomainListener(editingDomainListener);
	}

	/**
	 * Each call wraps the given selection in a new ItemSelection.
	 */
	public IItemSelection getSelection(ISelection selection) {
		return new ItemSelection(selection);
	}

	/**
	 * Places the model explorer in the given folder and also offers it as a Show View shortcut.
	 */
	public void addToolSpecificViews(IPageLayout layout, IFolderLayout explorerFolder) {
		explorerFolder.addView(MODEL_EXPLORER_ID);
		layout.addShowViewShortcut(MODEL_EXPLORER_ID);
		
	}

	public String getExplorerViewName() {
		return "Model Explorer";
	}

	public String getFormattedDocumentationInfo() {
		return null;
	}

	public String getToolName() {
		return "Papyrus_3";
	}

	/**
	 * Without formatted text support no editor is created and null is returned.
	 */
	public ITextEditor createTextEditor(Composite parent, int styleBits) {
		if(isFormattedTextSupported()) {
			return new PapyrusRichTextEditor(parent, styleBits);
		}
		else {
			return null;
		}			
	}

	/**
	 * Reads the useCkEditor preference of the org.eclipse.papyrus.infra.ui scope and falls back to
	 * false when it is unset.
	 */
	public boolean isFormattedTextSupported() {
		return Platform.getPreferencesService().getBoolean("org.eclipse.papyrus.infra.ui", "useCkEditor", false, null);
	}

	/**
	 * Each view is opened through OpenElementService in turn. A failure for one view is ignored
	 * and the loop continues with the next.
	 */
	public void selectInDiagramEditor(Collection<View> views) {
		for(View v : views) {
		    try {
		    	OpenElementService service =
		    				ServiceUtilsForEObject.getInstance().getService(OpenElementService.class, v);
		    	service.openElement(v);
			} catch (PartInitException e) {
			} catch (ServiceException e) {
			}
		}
	}	

 }
