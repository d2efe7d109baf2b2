/*
 * Supplies the tree's structure for the selection dialog. An ElementCandidates input yields its
 * sorted root items. A model element yields its related elements sorted by name, keeping only
 * those the dialog's static filter accepts for that parent. The dialog's static scope decides
 * which relations are followed, so the viewer has to be refreshed after the scope changes. In the
 * referenced scope, parent lookup uses a cache of import paths keyed by the anchor, so
 * setAnchorKey should be called before the viewer asks for parents.
 */
package com.jalroria.mma.ui.selection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import com.jalroria.mma.ui.dialogs.ElementScope;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * A content provider for model elements to be displayed in
 * a tree view.
 *
 */
class ElementTreeContentProvider implements ITreeContentProvider {
  /**
   * Key into siblingsCache, set by ScopeSelectionListener to the dialog's selected element.
   */
  private Object anchorKey;

  private final EModelElement rootElement;

  /**
   * Maps each anchor key to the list findImportPath returned for it. Entries are never removed,
   * and a null result is stored too and reused because containsKey is true for it.
   */
  private Map siblingsCache = new HashMap();

  public ElementTreeContentProvider(EModelElement rootElement, Set allowedElementsRoots) {
    this.rootElement = rootElement;
  }

  public void dispose() {}

  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

  public Object[] getChildren(Object element) {
    if (element == null) {
      return new Object[0];
    }
    if ((element instanceof ElementCandidates)) {
      return ((ElementCandidates) element).getItems();
    }
    if((element instanceof EModelElement)) {    
        // The scope flag is passed on and changes which related elements are returned.
        boolean referenced = ElementScope.REFERENCED_MODELS_SCOPE.equals(ModelElementSelectionDialog.scope);
        List<EModelElement> children = ModelElementHelper.sortedByName(ModelElementAccess.getRelatedElements((EModelElement) element
        			, referenced));
        // Filter children matching the current filter
        List<EModelElement> filteredChildren = new ArrayList<EModelElement>();
        // The filter gets a null viewer and the element as parent, the same call hasChildren
        // makes, so an item only shows an expand arrow when at least one of its children would be
        // listed.
        for (EModelElement child : children) {
            // Ask selector for each child and a given parent
            if (ModelElementSelectionDialog.selector.select(null, element, child)) {
                filteredChildren.add(child);
            }
        }
        return filteredChildren.toArray();
    }
    return new Object[0];
  }

  @Override
  public Object[] getElements(Object parent) {
    return getChildren(parent);
  }

  public EModelElement findParent(Object child) {
    if (child == null) return null;
    if (! (child instanceof EModelElement)) {
    	return null;
    }
    // In the referenced scope the result is the entry right after child in the cached list. For
    // example, a child at index 2 of a four-entry list yields index 3. A last or absent child
    // yields null, since indexOf gives -1 and -1+1 fails the >0 test.
    if (ElementScope.REFERENCED_MODELS_SCOPE.equals(ModelElementSelectionDialog.scope)) {
      EModelElement me = (EModelElement) child;
      if (!this.siblingsCache.containsKey(anchorKey)) {
          this.siblingsCache.put(anchorKey, ModelElementAccess.findImportPath(rootElement, me));
      }
      List siblings = (List) this.siblingsCache.get(anchorKey);
      if (siblings == null) {
      	return null;
      }
      int index = siblings.indexOf(me);
      if (index+1 > 0 && index+1 < siblings.size()) {
          // return valid element
          try {
              return (EModelElement) siblings.get(1+index);
          }
          catch (Exception e) {
              return null;
          }        
      }
      return null;		
    }

    // Outside the referenced scope the parent is the element's owner.
    return ModelElementAccess.getOwnerElement((EModelElement) child);
  }

  public void setAnchorKey(Object key) {
    anchorKey = key;    
  }

  public boolean hasChildren(Object child) {
    if (child == null)
      return false;
    if (! (child instanceof EModelElement)) {
    	return false;
    }
    EModelElement parent = (EModelElement) child;
    EModelElement parentParent = ModelElementAccess.getOwnerElement(parent);
    // Elements without an owner always report children without asking the filter, so roots always
    // get an expand arrow.
    if (parentParent == null) { // top-level element
       return true;
    }
    boolean referenced = ElementScope.REFERENCED_MODELS_SCOPE.equals(ModelElementSelectionDialog.scope);
    Iterator iter = ModelElementAccess.getRelatedElements(parent
    			,referenced ) .iterator();
    while (iter.hasNext()) {
        EModelElement element = (EModelElement) iter.next();
        if (ModelElementSelectionDialog.selector.select(null, parent, element)) {
            return true;
        }
    }
    return false;
  }

  //////////////////////////////////////////////////////////////////////
  //
  // ITreeContentProvider
  //
  ////////////////////////////////////////////////////////////////////

  /**
   * @see ITreeContentProvider#getParent(Object)
   */
  public Object getParent(Object child) {
    return findParent(child);
  }

}
