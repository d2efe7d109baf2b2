/*
 * Menu action that opens the property table view and lists the given element set, as it is, as a
 * multi-item table under the element currently selected in the owner's trace tree panel.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.views.table.MultiItemModel;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

final class AllReferencedElementsAction extends Action {
	
	private final Set elements;
	final ReferenceActionProvider owner;

	public AllReferencedElementsAction(final ReferenceActionProvider node, final Set elements) {
		super("All referenced elements");
		this.owner = node;
		this.elements = elements;
	}

	@Override
	public void run() {
		// The view is opened before its static instance is read on the following lines.
		PropertyTableView.open();
		final EModelElement root = this.owner.view.getElement();
		PropertyTableView.instance.showSource(root, new MultiItemModel(root, "Related itens", this.elements));
	}
}
