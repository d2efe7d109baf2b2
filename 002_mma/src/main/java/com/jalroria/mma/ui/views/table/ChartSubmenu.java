/*
 * Submenu whose entries ActionMenuBuilder builds from the meta package of the owning menu's first
 * selected element, with each entry routed to the given item callback.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.MetaPackage;
import com.jalroria.mma.ui.actions.ShellMenuManager;
import com.jalroria.mma.ui.common.ActionMenuBuilder;
import com.jalroria.mma.ui.common.ItemActionHandler;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

class ChartSubmenu extends ShellMenuManager {

	/**
	 * Owning menu; its selection decides which meta package fills this submenu.
	 */
	final ChartViewMenu owner;

	ChartSubmenu(final ChartViewMenu owner, final Shell shell, final String label, final ImageDescriptor descriptor, final ItemActionHandler callback) {
		super(shell, label, descriptor, null);
		this.owner= owner;
		// Only the first element the selection's iterator yields is examined, so the selection
		// must be non-empty and that element must be an EModelElement.
		final EModelElement element= (EModelElement)owner.selectedElements.iterator().next();
		final MetaPackage group= ActivationManager.getInstance().getKind(element).getMetaPackage();
		final ActionMenuBuilder builder= new ActionMenuBuilder(callback);
		builder.addSubmenus(group, this);
	}


}
