/*
 * Menu action labelled "All Relations". When run, it brings up the property table view and loads
 * it with the element set it was given, paired with the root element of the provider's trace tree
 * view.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.views.table.ExtendedElementList;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

final class AllRelationsAction extends Action {
	
	private final Set elements;

	final RelatedMenuProvider context;

	public AllRelationsAction(RelatedMenuProvider context, Set elements) {
		super("All Relations");
		this.context=context;
		this.elements=elements;
	}

	public void run() {
		PropertyTableView.activateView();
		EModelElement rootElement=context.treeView.getRootElement();
		PropertyTableView.instance.updateSelectionModel(rootElement,new ExtendedElementList(elements));
	}
}
