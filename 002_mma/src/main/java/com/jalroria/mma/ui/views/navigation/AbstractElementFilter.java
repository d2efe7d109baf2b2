/*
 * Base ElementFilter whose matches accepts every model element and whose getElement returns
 * getLabel. resolveTarget returns the target when matches accepts it and null otherwise, so
 * overriding matches in a subclass narrows what resolveTarget lets through.
 */
package com.jalroria.mma.ui.views.navigation;

import org.eclipse.emf.ecore.EModelElement;

public abstract class AbstractElementFilter implements ElementFilter {

	public AbstractElementFilter() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.jalroria.mma.ui.views.navigation.ElementFilter#getElement()
	 */
	public Object getElement() {
		return getLabel();
	}

	/* (non-Javadoc)
	 * @see com.jalroria.mma.ui.views.navigation.ElementFilter#matches(org.eclipse.emf.ecore.EModelElement)
	 */
	public boolean matches(EModelElement element) {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.jalroria.mma.ui.views.navigation.ElementFilter#resolveTarget(org.eclipse.emf.ecore.EModelElement)
	 */
	public EModelElement resolveTarget(EModelElement target) {
		if (matches(target)) {
			return target;
		} else {
			return null;
		}
	}

}
