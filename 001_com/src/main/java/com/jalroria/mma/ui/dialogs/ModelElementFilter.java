package com.jalroria.mma.ui.dialogs;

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
 * Viewer filter whose results are cached per element. The cache is cleared only by setScopeRoot.
 */
public abstract class ModelElementFilter extends ViewerFilter {
	private final Map/*<EModelElement, Boolean>*/map = new HashMap/*<EModelElement, Boolean>*/(1000);
	private boolean referencedScope = false;
	private EModelElement scopeRoot = null;
	private boolean excludeUnmatched = false;
	
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		boolean result = false;
		
		if (element instanceof EModelElement) {
			EModelElement item = (EModelElement) element;
			// Elements without an enclosing model skip the related-element search. Only the
			// exclusion check and accepts() apply to them.
			if (ModelElementAccess.getSemanticElement(item) == null) {
				// unmatched or external
				if (this.excludeUnmatched && ModelElementAccess.hasMmaStereotype(item, false)) {
					result = false;
				} else {
					result = accepts(item);
				}
			} else {
				// An element inside a model matches if it, or any element reachable through
				// related elements, matches, or if it is the scope root.
				result = matchesElement(new Stack/*<EModelElement>*/(), item);
			}
		} else if (element instanceof UnloadedItem) {
			result = matchesItem(element);
		} else {
			result = false;
		}
		
		return result;
	}
	
	public void setExcludeUnmatched(boolean value) {
		this.excludeUnmatched = value;
	}
	
	/**
	 * Returns <code>true</code> if the element is accepted by this
	 * filter, independently on its matching. This method handles
	 * elements that have no enclosing model and are therefore not
	 * checked for matching.
	 */
	protected boolean accepts(EModelElement element) {
		return true;
	}
	
	private boolean matchesElement(Stack/*<EModelElement>*/stack, EModelElement item) {
		try {
			// try with the cache
			{
				Boolean flag = (Boolean) map.get(item);
				if (flag != null) {
					if (flag.booleanValue()) {
						return flag.booleanValue();
					} else {
						return flag.booleanValue();
					}
				}
			}
			
			// base match
			if (matchesItem(item)) {
				map.put(item, Boolean.TRUE);
				return true;
			}
			if (item.equals(this.scopeRoot)) {
				map.put(item, Boolean.TRUE);
				return true;
			}
		
			// look in the related elements
			stack.push(item);
			Set/*<EModelElement>*/set = ModelElementAccess.getRelatedElements(item, this.referencedScope);
			if (set != null) {
				for (Iterator/*<EModelElement>*/iterator = set.iterator(); iterator.hasNext();) {
					EModelElement relatedItem = (EModelElement) iterator.next();
					if (!stack.contains(relatedItem) && matchesElement(stack, relatedItem)) {
						stack.pop();
						map.put(item, Boolean.TRUE);
						return true;
					}
				}
				stack.pop();
				
				// no match: drop the cached results of the related items
				for (Iterator/*<EModelElement>*/iterator = set.iterator(); iterator.hasNext();) {
					EModelElement relatedItem = (EModelElement) iterator.next();
					map.remove(relatedItem);
				}
				map.put(item, Boolean.FALSE);
				return false;
			} else {
				stack.pop();
				map.put(item, Boolean.FALSE);
				return false;
			}
		} catch (Exception e) {
			// any failure counts as no match
			if (!stack.isEmpty() && stack.peek() == item) {
				stack.pop();
			}
			map.put(item, Boolean.FALSE);
			return false;
		}
	}
	
	protected abstract boolean matchesItem(Object o);
	
	public abstract String getMessage();
	
	public void setIncludeReferenced(boolean value) {
		this.referencedScope = value;
	}
	
	/**
	 * Cached results depend on the scope root, so they are discarded when it changes.
	 */
	public void setScopeRoot(EModelElement element) {
		this.map.clear();
		this.scopeRoot = element;
	}
}
