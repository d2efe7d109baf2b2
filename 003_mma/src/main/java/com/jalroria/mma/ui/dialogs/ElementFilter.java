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
 * Abstract super class for filters used in model element pickers. An element with a
 * semantic owner is accepted if it matches, if it is the root element, or if one of
 * its child elements is accepted in the same way; results are cached.
 * Subclasses must implement the {@link #matchesItem(Object)} method with an appropriate
 * test.
 */
public abstract class ElementFilter extends ViewerFilter {

	/**
	 * Per-element results of isReachable, cleared by setRoot. Top-level elements and unloaded
	 * items are never cached.
	 */
	private final Map cache = new HashMap(1000);
	
	private boolean recursive = false;
	
	// TODO explain use
	//
	private EModelElement rootElement = null;
	
	private boolean hideLibrary = false;
	
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		
		boolean result;
		if (element instanceof EModelElement) {
			EModelElement modelElement = (EModelElement) element;
			// Elements without a semantic owner skip the reachability test. Only they can be
			// hidden as library elements or rejected by acceptElement.
			if (ModelElementAccess.getSemanticElement(modelElement) == null) {
				if (hideLibrary) {
					boolean library = ModelElementAccess.hasMmaStereotype(modelElement, false);
					if (library) {
						return false;
					}
				}
				return acceptElement(modelElement);
			}
			else {
				result = isReachable(new Stack(), modelElement);
			}
		}
		else if (element instanceof UnloadedItem) {
			// Unloaded items are tested directly, not through their children.
			result = matchesItem(element);
		}
		else
			result = false;
		return result;
	}
	
	/**
	 * Sets whether library elements without a semantic owner are hidden.
	 * @param value
	 */
	public void setHideLibrary(boolean value) {
		hideLibrary = value;
	}
	
	/**
	 * May be overridden by subclasses to filter elements without a semantic owner.
	 * @param element
	 * @return true if the element is shown
	 */
	protected boolean acceptElement(EModelElement element) {
		return true;
	}
	
	/**
	 * Tests whether the element or one of its child elements matches.
	 * @param elementStack - the elements currently under test
	 * @param element
	 * @return true if a match was found
	 */
	@SuppressWarnings("unchecked")
	private boolean isReachable (Stack elementStack, EModelElement element) {
		
		try {
			Boolean result = (Boolean) cache.get(element);
			if (result != null) {
				if (result.booleanValue())
					return result.booleanValue();
				else
					return result.booleanValue();
			}
			
			if (matchesItem(element)) {
				cache.put(element, Boolean.TRUE);	
				return true;
			}
			
			// The root element counts as a match even if matchesItem rejects it.
			if (element.equals(rootElement)) {
				cache.put(element, Boolean.TRUE);
				return true;
			}
			
			
			// Register the element on the element stack - this prohibits
			// endless loops
			//
			elementStack.push(element);
			
			// The recursive flag is passed through; a null set marks the element as not reachable.
			Set elements = ModelElementAccess.getRelatedElements(element, recursive);
			if (elements != null) {
				Iterator i = elements.iterator();
				while (i.hasNext()) {
					EModelElement choice = (EModelElement) i.next();
					// If the current element constitutes a loop in the graph (a cycle
					// on access paths) we should handle this here ...
					//
					if (elementStack.contains(choice))
						continue;
					if (isReachable(elementStack, choice)) {
						elementStack.pop();
						cache.put(element, Boolean.TRUE);
						return true;
					}
				}
			}
			else {
				elementStack.pop();
				cache.put(element, Boolean.FALSE);
				return false;
			}

			// A child's FALSE may hold only because this element was on the stack and skipped, so
			// dropping the children's entries lets them be recomputed later.
			elementStack.pop();
			for (EModelElement removalElement : (Set<EModelElement>) elements) {
				cache.remove(removalElement);
			}
			cache.put(element, Boolean.FALSE);
			return false;
		}
		catch (Exception e) {
			// Any exception while testing counts as not reachable and is cached.
			if (!elementStack.isEmpty() && elementStack.peek() == element) {
				elementStack.pop();
			}
			cache.put(element, Boolean.FALSE);
			return false;
		}
	}

	/**
	 * Verifies that the element matches the essential item filter. This will be
	 * implemented by subclasses.
	 * 
	 * @param element - the element or unloaded item to be tested
	 * @return true if the element matches all criteria
	 */
	protected abstract boolean matchesItem(Object element);
	
	/**
	 * Return a meaningful message that reflects the filter's type.
	 * This in some sort comes down to what is "selectable" in a dialog with
	 * this filter.
	 * 
	 * @return a description/message that reflects the filter's type
	 */
	public abstract String getMessage();
	
	/**
	 * Sets the flag that is passed on when the child elements of an element
	 * are collected.
	 * 
	 * @param value
	 */
	public void setRecursive(boolean value) {
		recursive = value;
	}
	
	/**
	 * Clears the cache and sets the element that is always accepted.
	 * @param element
	 */
	void setRoot(EModelElement element) {
		// Cached results depend on the root, so they are discarded when it changes.
		cache.clear();
		rootElement = element;
	}
}
