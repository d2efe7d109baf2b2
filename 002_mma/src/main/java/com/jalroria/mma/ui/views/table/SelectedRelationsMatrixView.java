/*
 * Fixed matrix source of direct relations among the selection over all references, with the
 * metaclass as title. With a null metaclass the subtitle reads like "3 selected relations";
 * otherwise it is "3 selected " plus the metaclass name.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.views.matrix.calc.DirectMatrix;
import com.jalroria.mma.ui.views.matrix.sources.FixedSource;

import java.util.Set;

class SelectedRelationsMatrixView extends FixedSource {

	public SelectedRelationsMatrixView(final Set selectedElements, final Metaclass filter) {
		super(new DirectMatrix(selectedElements, ModelReferenceFilter.allReferences), filter, selectedElements.size() + " selected " + ((filter == null) ? "relations" : filter.getName()));
	}

}
