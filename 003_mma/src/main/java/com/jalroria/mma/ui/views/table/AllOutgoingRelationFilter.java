/*
 * Menu handler that offers each relation metaclass that has at least one existing element. When
 * one is chosen, it opens the matrix view showing the menu's selected elements against outgoing
 * references of that kind.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.ItemActionHandler;
import com.jalroria.mma.ui.views.matrix.MatrixView;

import java.util.Set;

class AllOutgoingRelationFilter implements ItemActionHandler {

	final ShowInTraceMatrixMenu menu;


	public AllOutgoingRelationFilter(ShowInTraceMatrixMenu showInTraceMatrixMenu) {
		this.menu = showInTraceMatrixMenu;
	}


	/**
	 * Accepts a metaclass only if its category is RELATION and the activation manager returns a
	 * non-empty set of elements of that kind, so kinds with no instances are not offered.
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
		// The view is opened first because the next line goes through MatrixView.instance.
		MatrixView.openView();
		MatrixView.instance.setMatrix(new OutgoingMatrixJob(menu.selectedElements, metaclass));
	}
}
