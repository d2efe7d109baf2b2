/*
 * Builds a fixed matrix source of transitive relations that start from the selected elements. With
 * no metaclass filter it follows every reference; with one, it follows only the references that a
 * MetaclassFilter on that metaclass lets through.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.actions.MetaclassFilter;
import com.jalroria.mma.ui.views.matrix.calc.TransitiveRelationMatrix;
import com.jalroria.mma.ui.views.matrix.sources.FixedSource;

import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;

class AllOutgoingMatrixView extends FixedSource {

	public AllOutgoingMatrixView(final Set selectedElements, final Metaclass filter) {
		// With a null filter the title is "All outgoing"; otherwise the Metaclass object itself is
		// passed as the title. The subtitle counts the selection, e.g. "3 selected elements".
		super(new TransitiveRelationMatrix(selectedElements, (filter == null) ? ModelReferenceFilter.allReferences : new MetaclassFilter(filter, false), true, new NullProgressMonitor()), (filter == null) ? "All outgoing" : filter, selectedElements.size() + " selected elements");
	}

}
