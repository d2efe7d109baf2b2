/*
 * Wraps a repeated element in its own type so that TraceCellLabelProvider can detect it and tag
 * the row as a duplicate.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.modelaccess.relation.ElementWrapper;

import org.eclipse.emf.ecore.EModelElement;

class DuplicateNode extends ElementWrapper
{

//===========================================================================

	DuplicateNode(EModelElement el) {
		super(el);
	}

//===========================================================================

}
