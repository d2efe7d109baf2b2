/*
 * A context-menu action that opens the property table for every kind active on the reported
 * metaclass's element. It receives nodes from GuidanceView.notifyListeners and keeps only
 * Metaclass values.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.context.ContextAction;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.Set;

import org.eclipse.jface.action.IMenuManager;

class PropertyTableAction extends ContextAction {
	final GuidanceView view;

	public PropertyTableAction(GuidanceView view, IMenuManager targetContextMenu) {
		super(targetContextMenu, "Show all occurrences in Property Table View", Icons.PROPERTY_TABLE.getImageDescriptor(), "");
		this.view = view;
	}

	@Override
	public void run() {
		if (getValue() != null) {
			Metaclass spec = (Metaclass) getValue();
			// Uses all kinds of the element, not only the metaclass that was shown.
			Set kinds = ActivationManager.getInstance().getKindsOf(spec.getElement());
			PropertyTableView.open();
			PropertyTableView.instance.showMetaclassSelection(kinds);
		}
	}

	protected Metaclass asItem(Object value) {
		if (value instanceof Metaclass) {
			return (Metaclass) value;
		}
		// Any other node, or null, leaves the action without a value.
		return null;
	}

	@Override
	protected Object computeValue(Object object) {
		return asItem(object);
	}
}
