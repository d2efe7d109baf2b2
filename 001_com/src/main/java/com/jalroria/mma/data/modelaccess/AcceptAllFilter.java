/*
 * Element filter whose accepts check passes every element it is given.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;

class AcceptAllFilter extends ElementFilter2 {
	@Override
	public boolean accepts(EModelElement e) {
		return true;
	}
}
