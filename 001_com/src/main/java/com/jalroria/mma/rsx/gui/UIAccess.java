/*
 * Connects the modeling tool's UI to IUIAccess. It selects and reads items in the Project Explorer
 * through the UMLModeler UI helper, wraps model elements as explorer objects, and maps selection
 * entries back to EModelElements. Entries can be diagram edit parts, navigator wrappers or bare
 * model elements. The constructor publishes itself in the static DEFAULT, so the most recently
 * built instance is the one other code reaches. Several methods are empty or return null or false,
 * which means formatted text, custom text editors and editing-domain listeners are not provided
 * here.
 */
package com.jalroria.mma.rsx.gui;

import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.tooladapters.IUIAccess;
import com.ibm.xtools.modeler.ui.UMLModeler;
import com.ibm.xtools.uml.navigator.ModelServerElement;
import com.ibm.xtools.uml.navigator.factory.UMLNavigatorWrapperFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;

public class UIAccess implements IUIAccess {

  /**
   * Each new instance overwrites DEFAULT, and until one is built DEFAULT stays null.
   */
  public UIAccess() {
    DEFAULT = this;
  }

  public static UIAccess DEFAULT;
  
  private static final String PROJECT_EXPLORER_ID = "org.eclipse.ui.navigator.ProjectExplorer";

  /**
   * Select <b>item</b> in explorer/navigator view
   * @param item item to select
   * @return always true
   */
  public boolean selectItemInExplorer(EModelElement item) {
    List<EModelElement> selectedList = new ArrayList<EModelElement>(1);
    selectedList.add(item);
    // Any exception from the UI helper is swallowed, so callers get true even when nothing was
    // selected.
    try {
      if (selectedList != null && !selectedList.isEmpty()) {
        UMLModeler.getUMLUIHelper().setSelectedElements(PROJECT_EXPLORER_ID, selectedList);
      }
    }
    catch(Exception ex) {
    }
    // NOTE: Always return true
    return true;
  }

  /**
   * Never returns null: a null result or an exception from the helper becomes a new empty list.
   */
  public List<?> getSelectedExplorerObjects() {
    try {
      List<?> elements = UMLModeler.getUMLUIHelper().getSelectedElements( PROJECT_EXPLORER_ID );
      if(elements != null) {
        return elements;
      }
    }
    catch(Exception ex) {
    }
    return new ArrayList<Object>();
  }
  
  /**
   * A null item gives an empty set. A Diagram gives up to two entries, its ordinary viewer element
   * and its diagram viewer element; any other item gives one.
   */
  public Set<Object> getExplorerObjects(final EModelElement item) {
    Set<Object> res = new HashSet<Object>();
    if(item != null) {
    	res.add(UMLNavigatorWrapperFactory.getInstance().getViewerElement(item, true));
    }
    if(item instanceof Diagram) {
    	res.add(UMLNavigatorWrapperFactory.getInstance().getDiagramViewerElement(item, true));
    }
    return res;
  }

  /**
   * Get EModelElement from object returned by {@link UIAccess#getSelectedExplorerObjects()}
   * @param object  Object from {@link UIAccess#getSelectedExplorerObjects()}
   * @return EModelElement or null
   */
  public EModelElement getItemFromExplorerObject(final Object object) {
  	// Only navigator wrappers whose wrapped element is an EModelElement give a result; every other
  	// object, including a bare EModelElement, gives null.
  	if(object instanceof ModelServerElement){
  		ModelServerElement modelServerElement = (ModelServerElement) object;
      Object element = modelServerElement.getElement();
      if(element instanceof EModelElement) {
      	return (EModelElement) element;
      }
  	}
    return null;
  }

  /**
   * Get list of EModelElement from items found in current selection
   * @param selection ISelection, should be an instance of IStructuredSelection
   * @return List<EModelElement>
   */
  @SuppressWarnings("unchecked")
  public List<EModelElement> getSelectedItems(ISelection selection) {
    // The result keeps selection order and may contain duplicates. A selection that is not
    // structured gives an empty list.
    List<EModelElement> items = new ArrayList<EModelElement>();
    if(selection instanceof IStructuredSelection) {
      IStructuredSelection structuredSelection = (IStructuredSelection) selection;
      Object object;
      for(Iterator<?> i = structuredSelection.toList().iterator(); i.hasNext(); ) {
      	object = i.next();
      	// For Node and Edge edit parts the semantic element behind the view is returned. For a
      	// Diagram the diagram itself is returned. Edit parts with any other model are skipped.
      	if(object instanceof EditPart) {
      		EditPart editPart = (EditPart) object;
      		Object model = editPart.getModel();
      		if(model instanceof Node) {
      			Object eObject = ((Node) model).getElement();
      			if(eObject instanceof EModelElement) {
      				items.add((EModelElement) eObject);
      			}
      		} else if(model instanceof Edge) {
      			Object eObject = ((Edge) model).getElement();
      			if(eObject instanceof EModelElement) {
      				items.add((EModelElement) eObject);
      			}
      		} else if(model instanceof Diagram) {
      			items.add((EModelElement) model);
      		}
      	} else if(object instanceof ModelServerElement) {
      		Object explorerObject = ((ModelServerElement) object).getElement();
      		if(explorerObject instanceof EModelElement) {
      			items.add((EModelElement) explorerObject);
      		}
      	} else if(object instanceof EModelElement) {
      		items.add((EModelElement) object);
      	}
      }
    }
    return items;
  }

  public void setValidationMode(boolean isMultipleModelScope) {
  }

  public void addToolSpecificViews(IPageLayout aLayout, IFolderLayout aBottomLayout) {
  }

  public IItemSelection getSelection(ISelection iSelection) {
    // Each call builds a new ItemSelection around the given selection.
    return new ItemSelection(iSelection);
  }

  /**
   * Get name of Explorer View
   * @return name of Explorer View
   */
  public String getExplorerViewName() {
    return "Project Explorer";
  }

  /**
   * Get format information as human readable string
   * @return human readable string describing formatting possibilities
   */
  public String getFormattedDocumentationInfo() {
    return "Edit the formatted text within the Documentation tab of the Property View.";
  }

  public String getToolName() {
    return "RSA";
  }

  public void addEditingDomainListener(IUIAccess.IEditingDomainListener editingDomainListener) {
  }

  /**
   * Returns null, and isFormattedTextSupported returns false, so callers must not expect a text
   * editor from this class.
   */
  public IUIAccess.ITextEditor createTextEditor(Composite parent, int styleBits) {
    return null;
  }

  public boolean isFormattedTextSupported() {
    return false;
  }

  public void removeEditingDomainListener(IUIAccess.IEditingDomainListener editingDomainListener) {
  }
}
