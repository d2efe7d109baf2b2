package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Used to accept all potential values of an item property
 */
class AcceptAllFilter extends ElementFilter
{
	AcceptAllFilter() {
	}

	@Override
	public boolean accepts(EModelElement element) {
		return true;
	}
}
