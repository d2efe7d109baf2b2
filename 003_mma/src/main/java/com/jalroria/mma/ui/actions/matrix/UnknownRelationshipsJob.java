/*
 * Non-transitive selection source for unknown relationships. On an in-model selection it moves the
 * root and collects again.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.views.context.ElementFilter;

import org.eclipse.emf.ecore.EModelElement;

class UnknownRelationshipsJob extends SelectionMatrixJob {
	final UnknownRelationshipsAction action;

	public UnknownRelationshipsJob(UnknownRelationshipsAction action, EModelElement parent, ElementFilter filter) {
		// false makes getRelatedElements lookups non-transitive at every step of the walk.
		super(parent, filter, false);
		this.action = action;
	}

	@Override
	public Object getActivation() {
		return "All Unknown Relationships";
	}

	@Override
	public String validateSelection(EModelElement object) {
		// Unlike the base class, a selection outside the model is rejected and the current root
		// and elements are kept.
		if (ModelHelper.isInModel(object)) {
			element = object;
			rebuild();
			return null;
		}
		// The error names the kind's label, or uses a generic text for unhandled items.
		ItemKind kind = ModelElementAccess.getItemKind(object);
		if (ItemKind.UNHANDLED_ITEM.equals(kind)) {
			return "The selected item is not within an activation.";
		}
		return new StringBuilder("The selected ").append(kind.getLabel()).
				append(" is not within an activation.").toString();
	}


}
