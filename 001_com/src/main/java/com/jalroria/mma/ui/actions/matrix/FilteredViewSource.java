/*
 * Relationship source built from an action's filter and label, whose walk is transitive only when
 * the filter is a ConnectorFilter. A selected item with a classifier replaces the element, and the
 * matches and table are recomputed. Any other item keeps the old element and gets a message naming
 * its kind.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.views.detail.ElementFilter;
import com.jalroria.mma.ui.views.matrix.MatrixModel;

import org.eclipse.emf.ecore.EModelElement;

class FilteredViewSource extends RelationshipMatrixSource {

	Object selection;
	private final boolean nested;

	public FilteredViewSource(EModelElement target, ElementFilter filter, Object viewLabel, boolean nestedOk) {
		super(target, filter, filter instanceof ConnectorFilter);
		selection = viewLabel;
		nested = nestedOk;
	}

	public Object getSelection() {
		return selection;
	}

	public String getRejectionMessage(EModelElement item) {
		if(ModelElementHelper.hasClassifier(item)) {
			element = item;
			refresh();
			table = super.getTable();
			return null;
		}
		ItemKind itemKind = ModelElementAccess.getItemKind(item);
		if(ItemKind.UNHANDLED_ITEM.equals(itemKind)) {
			return "The selected item is not within an activation.";
		}
		return "The selected " + itemKind.getLabel() + " is not within an activation.";
	}

	public boolean isEnabled() {
		return nested;
	}

	/**
	 * The superclass table is fetched once and cached. getRejectionMessage reassigns it after a
	 * successful switch.
	 */
	public MatrixModel getTable() {
		if(table == null) {
			table = super.getTable();
		}
		return table;
	}

}
