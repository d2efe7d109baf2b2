package com.jalroria.mma.ui.selection;

import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.UnloadedItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Abstract base class for ViewerFilter subclasses which provide matching of
 * elements within a model tree and which also perform caching of the internal
 * matching results so that elements do not need to be re-evaluated.
 */
public abstract class ElementFilter extends ViewerFilter {

	/**
	 * Match result per element, cleared only by resetFor.
	 */
	private final Map cache = new HashMap(1000);

	private boolean recursive = false;

	private EModelElement rootElement = null;

	private boolean hideLibraryItems = false;

	/**
	 * Elements without a namespace go straight to matchesElement, are never cached, and are the
	 * only ones library hiding applies to. Namespaced elements match if they or any descendant
	 * match. UnloadedItem uses matchesItem; anything else is rejected.
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		boolean selected;
		if (element instanceof EModelElement) {
			EModelElement modelItem = (EModelElement) element;
			if (ModelElementAccess.getSemanticElement(modelItem) == null) {
				if (hideLibraryItems && ModelElementAccess.hasMmaStereotype(modelItem, false)) {
					return false;
				}
				return matchesElement(modelItem);
			} else {
				selected = matchesRecursively(new Stack(), modelItem);
			}
		} else if (element instanceof UnloadedItem) {
			selected = matchesItem(element);
		} else {
			selected = false;
		}
		return selected;
	}

	/**
	 * Set whether library items should be hidden even if they otherwise are "accepted".
	 * @param hideLibraryItems Indicates whether library items should be displayed.
	 */
	public void setHideLibraryItems(boolean hideLibraryItems) {
		this.hideLibraryItems = hideLibraryItems;
	}

	/**
	 * Override this method to perform element-specific matching when visiting
	 * all elements within a model tree.
	 *
	 * @param element EModelElement which may potentially be selected by the filter
	 * @return True if the element matches
	 */
	protected boolean matchesElement(EModelElement element) {
		return true;
	}

	/**
	 * Depth-first search with cached results. parents holds the current path, so a child already
	 * on it is skipped and cycles end. The root element always counts as a match.
	 */
	private boolean matchesRecursively(Stack parents, EModelElement element) {
		try {
			Boolean cached = (Boolean) cache.get(element);
			if (cached != null) {
				if (cached.booleanValue()) {
					return cached.booleanValue();
				} else {
					return cached.booleanValue();
				}
			}
			if (matchesItem(element)) {
				cache.put(element, Boolean.TRUE);
				return true;
			}
			if (element.equals(rootElement)) {
				cache.put(element, Boolean.TRUE);
				return true;
			} else {
				parents.push(element);
				Set descendants = ModelElementAccess.getRelatedElements(element, recursive);
				if (descendants == null) {
					parents.pop();
					cache.put(element, Boolean.FALSE);
					return false;
				}
				Iterator it = descendants.iterator();
				while (it.hasNext()) {
					EModelElement next = (EModelElement) it.next();
					if (!parents.contains(next) && matchesRecursively(parents, next)) {
						parents.pop();
						cache.put(element, Boolean.TRUE);
						return true;
					}
				}
				// After a failed search the children's cached results are removed, so a later
				// query evaluates them again.
				parents.pop();
				Iterator it2 = descendants.iterator();
				while (it2.hasNext()) {
					EModelElement next = (EModelElement) it2.next();
					cache.remove(next);
				}
				cache.put(element, Boolean.FALSE);
				return false;
			}
		} catch (Exception e) {
			if (!parents.isEmpty() && parents.peek() == element) {
				parents.pop();
			}
			cache.put(element, Boolean.FALSE);
			return false;
		}
	}

	/**
	 * Override this method to provide matching logic for a general element type.
	 * @param element Element which may potentially be selected by the filter
	 * @return True if the element matches
	 */
	protected abstract boolean matchesItem(Object element);

	protected boolean isAccepted(Object element) {
		return matchesItem(element);
	}

	/**
	 * @return Severity associated with the filter
	 */
	public RuleLevel getProfileKind() {
		return null; // no rule level: the default colouring
	}

	/**
	 * Gets an instruction message associated with the filter's selection rules.
	 * @return String a string describing the selection criteria of the filter.
	 * May be empty if no extra information is available.
	 */
	public abstract String getMessage();

	/**
	 * Sets the flag passed on when collecting the children of an element.
	 * @param b
	 */
	public void setRecursive(boolean b) {
		this.recursive = b;
	}

	/**
	 * Call when the root changes, since cached results depend on the root element.
	 */
	void resetFor(EModelElement element) {
		cache.clear();
		this.rootElement = element;
	}
}
