/*
 * Base filter that accepts every element. forElement returns a narrower filter in only one case
 * and otherwise returns the shared DEFAULT_FILTER.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Message;

/**
 * Filters EModel elements based on a set of criteria.
 */
public class ElementFilter {

	public static ElementFilter DEFAULT_FILTER = new AllElementsFilter();

	ElementFilter() {
	}

	public boolean accepts(EModelElement element) {
		return true;
	}
	
	/**
	 * A Message paired with MarkKinds.MESSAGE_OPERATION gets a new MessageOperationFilter on each
	 * call, while any other element or kind gets the shared DEFAULT_FILTER.
	 */
	public static ElementFilter forElement(EModelElement element, MarkKind kind) {
		ElementFilter filter;
		if (element instanceof Message) {
			if (MarkKinds.MESSAGE_OPERATION.equals(kind)) {
				filter = new MessageOperationFilter((Message) element);			
			} else {
				filter = DEFAULT_FILTER;
			}
		} else {
			filter = DEFAULT_FILTER;
		}
		return filter;
	}

}
