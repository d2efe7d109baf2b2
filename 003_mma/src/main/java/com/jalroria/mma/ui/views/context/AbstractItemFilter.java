/*
 * Base filter that accepts every element and uses its own label as its source. getRelatedElement
 * returns the element itself when matches accepts it and null otherwise, so a subclass that
 * overrides matches changes both results.
 */
package com.jalroria.mma.ui.views.context;

import org.eclipse.emf.ecore.EModelElement;

public abstract class AbstractItemFilter implements ElementFilter {
	/* @see com.jalroria.mma.ui.views.context.ElementFilter#getSource() */
	@Override
	public Object getSource() {
		return getLabel();
	}
	
	/* @see com.jalroria.mma.ui.views.context.ElementFilter#matches(
	 * 		org.eclipse.emf.ecore.EModelElement) */
	@Override
	public boolean matches(final EModelElement element) {
		// All filter elements match by default
		return true;
	}
	
	/* @see com.jalroria.mma.ui.views.context.ElementFilter
	 * 		#getRelatedElement(org.eclipse.emf.ecore.EModelElement) */
	@Override
	public EModelElement getRelatedElement(EModelElement element) {
		if (matches(element)) {
			return element;
		}
		return null;
	}
}
