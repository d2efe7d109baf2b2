/*
 * Matrix task that traverses outgoing references from the selected elements with a null progress
 * monitor, following every reference when the target is null and otherwise a RelatedElementsFilter
 * for the target metaclass.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.actions.RelatedElementsFilter;
import com.jalroria.mma.ui.views.matrix.MatrixTaskBase;
import com.jalroria.mma.ui.views.matrix.SourceTraversal;

import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;

class AllRelationsMatrixJob extends MatrixTaskBase {
	public AllRelationsMatrixJob(Set selectedElements, final Metaclass target) {
		// The title is "All outgoing" for a null target and otherwise the metaclass object itself;
		// the subtitle counts the selection, e.g. "3 selected elements".
		super(new SourceTraversal(selectedElements, target == null ? ModelReferenceFilter.allReferences
						: new RelatedElementsFilter(target, false), true, new NullProgressMonitor()),
				target == null ? "All outgoing" : target, selectedElements.size() + " selected elements");

	}

}
