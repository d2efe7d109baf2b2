/*
 * Supplies the picker tree. Top-level items come from a ScopedElementList, and an element's
 * children are its related elements, sorted by name and passed through the dialog's static filter.
 * Whether related elements are gathered recursively, and how parents are found, both depend on the
 * dialog's static scope. In the referenced-models scope a parent is taken from an import path
 * cached under a key that ScopeSelectionListener sets.
 */
package com.jalroria.mma.ui.dialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

class ElementTreeContentProvider implements ITreeContentProvider {
	private Object cacheKey;
	private final EModelElement root;
	/**
	 * Maps a cache key to the import path found from the root; entries are only ever added, so
	 * each key's path is computed once.
	 */
	private Map parentCache = new HashMap();

	public ElementTreeContentProvider(final EModelElement root, final Set designKinds) {
		this.root = root;
	}

	public Object[] getChildren(final Object parent) {
		Object[] childNodes;

		if (parent == null) {
			childNodes = new Object[] {};
		} else if (parent instanceof ScopedElementList) {
			ScopedElementList eList = (ScopedElementList) parent;
			childNodes = eList.getItems();
		} else if (parent instanceof EModelElement) {
			EModelElement parentElement = (EModelElement) parent;
			// Related elements are gathered recursively only in the referenced-models scope, the
			// same scope in which ScopeSelectionListener turns on the filter's recursive flag.
			boolean recursive = ElementScope.REFERENCED_MODELS_SCOPE.equals(ElementPickerDialog.scope);
			List originalChildren = ModelElementHelper.sortedByName(ModelElementAccess.getRelatedElements(parentElement,
					recursive));
			List filteredChildren = new ArrayList();
			for (Iterator iter = originalChildren.iterator(); iter.hasNext();) {
				EModelElement child = (EModelElement) iter.next();
				// The filter is asked with a null viewer and the parent element, so it decides for
				// each parent-child pair.
				if (ElementPickerDialog.elementFilter.select(null, parent, child)) {
					filteredChildren.add(child);
				}
			}
			childNodes = filteredChildren.toArray();
		} else {
			childNodes = new Object[] {};
		}
		return childNodes;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// The input's top-level elements are its children, so a ScopedElementList input yields its
		// items.
		return getChildren(inputElement);
	}

	public EModelElement findParentElement(final Object node) {
		EModelElement parentElement;
		if (node != null && node instanceof EModelElement) {
			if (ElementScope.REFERENCED_MODELS_SCOPE.equals(ElementPickerDialog.scope)) {
				EModelElement e = (EModelElement) node;
				// the parent is the element following the node in the cached list
				if (!parentCache.containsKey(cacheKey))
					parentCache.put(cacheKey, ModelElementAccess.findImportPath(root, e));
				// The path is looked up by the cache key alone; it is filled on the first request
				// under that key and reused for later nodes under the same key.
				List list = (List) parentCache.get(cacheKey);
				if (list != null) {
					// For a path [A, B, C], A's parent is B; C (index 2, next index 3 equals the
					// size) and a node absent from the path (indexOf -1, next index 0) both get
					// null.
					int nextIndex = list.indexOf(e) + 1;
					if (nextIndex > 0 && nextIndex < list.size()) {
						try {
							// An entry that is not a model element fails the cast and is treated
							// as having no parent.
							parentElement = (EModelElement) list.get(nextIndex);
						} catch (Exception ex) {
							parentElement = null;
						}
					} else {
						parentElement = null;
					}
				} else {
					parentElement = null;
				}
			} else {
				// Outside the referenced-models scope, the parent is the node's semantic element.
				parentElement = ModelElementAccess.getSemanticElement((EModelElement) node);
			}
		} else {
			parentElement = null;
		}
		return parentElement;
	}

	public void setCacheKey(Object key) {
		cacheKey = key;
	}

	public boolean hasChildren(final Object node) {
		if (node == null) {
			return false;
		} else {
			if (node instanceof EModelElement) {
				// An element with no semantic element is reported as expandable without its
				// children being checked.
				if (ModelElementAccess.getSemanticElement((EModelElement) node) == null) {
					return true;
				} else {
					// For other elements, children exist only if at least one related element
					// passes the filter; this uses the same recursive flag as getChildren, so the
					// expand state agrees with the children actually listed.
					boolean recursive = ElementScope.REFERENCED_MODELS_SCOPE.equals(ElementPickerDialog.scope);
					List children = new ArrayList(ModelElementAccess.getRelatedElements((EModelElement) node, recursive));
					for (Iterator iter = children.iterator(); iter.hasNext();) {
						EModelElement el = (EModelElement) iter.next();
						if (ElementPickerDialog.elementFilter.select(null, node, el)) {
							return true;
						}
					}
					return false;
				}
			} else {
				return false;
			}
		}
	}

	public void dispose() {
	}

	public Object getParent(final Object node) {
		return findParentElement(node);
	}

	public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
	}
}
