/*
 * Menu handler for derived relations that offers classifier and packager metaclasses that have
 * existing elements. When one is chosen, it builds an interrelation matrix between the selection
 * and that kind, in the direction fixed at construction, and shows it.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.ItemActionHandler;
import com.jalroria.mma.ui.views.matrix.MatrixView;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import java.util.Set;

class DerivedRelationFilter implements ItemActionHandler {

	final ShowInTraceMatrixMenu menu;
	/**
	 * True builds the matrix from the selected elements towards the chosen kind; false builds it
	 * from the chosen kind towards the selection.
	 */
	final boolean forward;


	public DerivedRelationFilter(ShowInTraceMatrixMenu showInTraceMatrixMenu, boolean outgoing) {
		this.menu = showInTraceMatrixMenu;
		forward = outgoing;
	}


	@Override
	public boolean accepts(Metaclass metaclass) {
		ItemKindCategory category = metaclass.getItemKind().getCategory();
		Set existing = ActivationManager.getInstance().getElementsOfKind(metaclass);
		if ((ItemKindCategory.CLASSIFIER.equals(category)
				|| ItemKindCategory.PACKAGER.equals(category)) && !existing.isEmpty())
			return true;
		else
			return false;
	}


	@Override
	public void perform(Metaclass metaclass) {
		// populate may return null, in which case the view is neither opened nor changed.
		ActivationSource matrix = new DerivedRelationJob(this, metaclass).populate();
		if (matrix != null) {
			MatrixView.openView();
			MatrixView.instance.setMatrix(matrix);
		}
	}
}
