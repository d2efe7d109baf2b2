/*
 * Menu action that opens the property table view and lists the owner's references under the
 * panel's current element. The set is first passed through expandReferences, so each
 * MultipleRelation is shown as the relations it holds.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.views.table.MultiItemModel;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

final class AllReferencesAction extends Action {
	
	private final Set elements;
	final ReferenceActionProvider owner;

	public AllReferencesAction(final ReferenceActionProvider owner, final Set elements) {
		super("All References");
		this.owner = owner;
		this.elements = elements;
	}

	@Override
	public void run() {
		PropertyTableView.open();
		final EModelElement root = this.owner.view.getElement();
		PropertyTableView.instance.showSource(root, new MultiItemModel(root, "References", this.owner
			.expandReferences(this.elements)));
	}
}
