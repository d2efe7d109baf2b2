/*
 * Keeps one model element as the matrix's elements and accepts a newly selected item only when
 * ModelElementHelper.hasClassifier holds for it. Otherwise it returns a message naming the item's
 * kind. The enabled state is fixed at construction by the nestedOk flag.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.views.matrix.content.AbstractMatrixContent;

import org.eclipse.emf.ecore.EModelElement;

abstract class ActivationMatrixSource extends AbstractMatrixContent {

	/** selected item */
	EModelElement element;
	private final boolean nested;

	public Object getSelection() {
		return null;
	}

	public boolean isSelectionBased() {
		return true;
	}

	public ActivationMatrixSource(EModelElement context, boolean nestedOk) {
		element = context;
		nested = nestedOk;
	}

	/**
	 * A null return means the item is accepted. Any other value is the rejection text, with
	 * generic wording when the kind is UNHANDLED_ITEM.
	 */
	public String getRejectionMessage(EModelElement item) {
		if(ModelElementHelper.hasClassifier(item)) {
			refresh();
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

	public void refresh() {
	}

	public Object getElements() {
		return element;
	}

}
