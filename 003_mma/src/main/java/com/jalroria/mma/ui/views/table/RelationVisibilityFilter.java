/*
 * Menu handler offering relation metaclasses that have existing elements. Choosing one builds an
 * interrelation matrix among the selected elements, restricted to that relation kind, and shows it
 * if the build returned a result.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.ItemActionHandler;
import com.jalroria.mma.ui.views.matrix.MatrixView;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import java.util.Set;

class RelationVisibilityFilter implements ItemActionHandler {

	final ShowInTraceMatrixMenu menu;


	public RelationVisibilityFilter(ShowInTraceMatrixMenu showInTraceMatrixMenu) {
		this.menu = showInTraceMatrixMenu;
	}


	/**
	 * Uses the same test as the outgoing filter: RELATION category and a non-empty set of existing
	 * elements.
	 */
	@Override
	public boolean accepts(Metaclass metaclass) {
		ItemKindCategory category = metaclass.getItemKind().getCategory();
		Set existing = ActivationManager.getInstance().getElementsOfKind(metaclass);
		if (ItemKindCategory.RELATION.equals(category) && !existing.isEmpty())
			return true;
		else
			return false;
	}


	@Override
	public void perform(Metaclass metaclass) {
		// A null result from populate leaves the view untouched.
		ActivationSource matrix = new RelationVisibilityJob(this, metaclass).populate();
		if (matrix != null) {
			MatrixView.openView();
			MatrixView.instance.setMatrix(matrix);
		}
	}
}
