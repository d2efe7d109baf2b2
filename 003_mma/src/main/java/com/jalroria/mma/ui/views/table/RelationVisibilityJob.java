/*
 * Populator that builds the interrelation matrix for one relation metaclass over the menu's
 * selected elements, reading the selection when the build runs.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.views.matrix.MatrixPopulator;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

class RelationVisibilityJob extends MatrixPopulator {
	private final Metaclass element;
	final RelationVisibilityFilter filter;

	public RelationVisibilityJob(RelationVisibilityFilter relationVisibilityFilter,
			Metaclass metaclass) {
		filter = relationVisibilityFilter;
		element = metaclass;
	}


	@Override
	protected ActivationSource buildMatrix(IProgressMonitor monitor) {
		// Placing the monitor second selects the constructor that uses RelatedElementsFilter,
		// titled with the public metaclass name plus " Interrelations".
		return new InterrelationMatrixJob(filter.menu.selectedElements, monitor, element);
	}

}
