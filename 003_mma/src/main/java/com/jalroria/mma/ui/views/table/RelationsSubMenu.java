/*
 * Submenu whose entries ActionMenuBuilder creates from the metamodel owning the kind of the first
 * selected element, with each entry driven by the given handler.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.ui.common.ActionMenuBuilder;
import com.jalroria.mma.ui.common.ItemActionHandler;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;

class RelationsSubMenu extends MenuManager {
	final ShowInTraceMatrixMenu menu;

	RelationsSubMenu(ShowInTraceMatrixMenu menu, String label, ImageDescriptor icon,
			ItemActionHandler handler) {
		super(label, icon, null);
		this.menu = menu;

		// Only the first selected element's kind is consulted. If it has none, the submenu holds
		// only what callers add later; an empty selection throws at iterator().next().
		if ( ActivationManager.getInstance().getKind((EModelElement) menu.selectedElements.iterator().next()) != null){
		MetaModel owner = ActivationManager.getInstance().getKind((EModelElement) menu.selectedElements.iterator().next()).getOwnerModel();

			new ActionMenuBuilder(handler).addSubmenus(owner, this);
		}
	}
}
