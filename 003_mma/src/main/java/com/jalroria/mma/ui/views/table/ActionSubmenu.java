/*
 * Builds a context submenu whose entries come from the metamodel that owns the kind of the first
 * selected element. An ActionMenuBuilder fills the submenu, and the given handler runs the chosen
 * entries.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.ui.common.ActionMenuBuilder;
import com.jalroria.mma.ui.common.ItemActionHandler;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;

class ActionSubmenu extends MenuManager
{
	final ChartSubmenu	menu;


	/**
	 * Needs at least one element in menu.elements, because next() on an empty iterator throws
	 * NoSuchElementException. Only the first element sets the metamodel, and the builder adds its
	 * entries before the caller appends anything.
	 */
	ActionSubmenu(ChartSubmenu menu, String label, ImageDescriptor id, ItemActionHandler handler)
	{
		super(label, id, null);
		this.menu = menu;
		EModelElement kind = (EModelElement) menu.elements.iterator().next();
		MetaModel model = ActivationManager.getInstance().getKind(kind).getOwnerModel();
		new ActionMenuBuilder(handler).addSubmenus(model, this);
	}
}
