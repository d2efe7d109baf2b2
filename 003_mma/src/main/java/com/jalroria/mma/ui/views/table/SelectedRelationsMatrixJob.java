/*
 * Matrix task showing direct relations between the selected elements over every reference; the
 * metaclass affects only the title and subtitle.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.views.matrix.DirectRelationMatrix;
import com.jalroria.mma.ui.views.matrix.MatrixTaskBase;

import java.util.Set;

class SelectedRelationsMatrixJob extends MatrixTaskBase {
	public SelectedRelationsMatrixJob(Set selectedElements, final Metaclass relationKind) {
		// The subtitle falls back to "relations" when no kind is given, e.g. "4 selected
		// relations".
		super(new DirectRelationMatrix(selectedElements, ModelReferenceFilter.allReferences), relationKind,
				selectedElements.size() + " selected "
						+ (relationKind == null ? "relations" : relationKind.getPublicMetaclassOrSelf().getName()));

	}

}
