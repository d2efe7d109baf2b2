/*
 * Menu action for one relationship metaclass. It opens the property table view and shows the
 * owner's expanded references under the panel's current element, passing the metaclass along to
 * showItems.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.graphics.Device;

final class RelationshipAction extends Action {
	
	private final Metaclass relation;
	private final Set elements;
	final ReferenceActionProvider owner;

	public RelationshipAction(final ReferenceActionProvider owner, final Device device, final Metaclass option,
		final Set elements) {
		// The option must be non-null here, since its name becomes the menu text.
		super(option.getName());
		this.owner = owner;
		this.relation = option;
		this.elements = elements;

		setImageDescriptor(ImageProvider.getElementImageDescriptor(device, option));
	}

	@Override
	public void run() {
		PropertyTableView.open();
		final EModelElement root = this.owner.view.getElement();
		PropertyTableView.instance.showItems(root, this.owner.expandReferences(this.elements), this.relation);
	}
}
