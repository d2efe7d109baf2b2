/*
 * Excludes a matrix node exactly when its isComplete flag is true; every other element, including
 * null, stays included.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.emf.ecore.EModelElement;

public class CompleteNodeFilter implements ElementExclusion {

	@Override
	public boolean isExcluded(EModelElement element) {
		
		if (element instanceof MatrixNode) {
			if (((MatrixNode) element).isComplete()) {
				return true;
			}
			return false;
		}
		return false;
	}
}
