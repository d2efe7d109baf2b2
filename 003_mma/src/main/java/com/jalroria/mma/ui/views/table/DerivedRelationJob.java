/*
 * Populator that builds the derived-relation matrix for a DerivedRelationFilter, reading its
 * direction and the menu's selected elements only when the build runs.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.views.matrix.MatrixPopulator;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

class DerivedRelationJob extends MatrixPopulator {
	private final Metaclass element;
	final DerivedRelationFilter filter;

	public DerivedRelationJob(DerivedRelationFilter derivedRelationFilter, Metaclass metaclass) {
		filter = derivedRelationFilter;
		element = metaclass;
	}


	@Override
	protected ActivationSource buildMatrix(IProgressMonitor monitor) {
		// The argument order selects the InterrelationMatrixJob constructor: (Set, Metaclass,
		// monitor) gives the "Towards" form and (Metaclass, Set, monitor) gives the "From" form.
		if (filter.forward)
			return new InterrelationMatrixJob(filter.menu.selectedElements, element, monitor);
		else
			return new InterrelationMatrixJob(element, filter.menu.selectedElements, monitor);
	}

}
