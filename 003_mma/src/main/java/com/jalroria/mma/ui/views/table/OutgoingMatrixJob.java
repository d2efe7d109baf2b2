/*
 * Matrix task traversing outgoing references from the selected elements with a null progress
 * monitor. A null target means every reference; otherwise only references matched by a
 * RelatedElementsFilter for that metaclass are followed.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.actions.RelatedElementsFilter;
import com.jalroria.mma.ui.views.matrix.MatrixTaskBase;
import com.jalroria.mma.ui.views.matrix.SourceTraversal;

import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;

class OutgoingMatrixJob extends MatrixTaskBase {
	public OutgoingMatrixJob(Set selectedElements, final Metaclass target) {
		// The title is the metaclass object itself, or "All outgoing" when none is given.
		super(new SourceTraversal(selectedElements, target == null ? ModelReferenceFilter.allReferences
				: new RelatedElementsFilter(target, false), true, new NullProgressMonitor()),
				target == null ? "All outgoing" : target, selectedElements.size() + " selected elements");

	}

}
