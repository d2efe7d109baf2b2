package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.metamodel.MetaModelService;
import com.jalroria.mma.data.metamodel.ElementGroup;
import com.jalroria.mma.ui.actions.ShellMenuManager;
import com.jalroria.mma.ui.common.CallbackMenuBuilder;
import com.jalroria.mma.ui.common.ItemCallback;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

/**
 * Submenu whose entries are built by a callback from the metamodel group of the owner's selection.
 */
class ChartSubmenu extends ShellMenuManager {

	final ChartViewMenu owner;

	ChartSubmenu(final ChartViewMenu owner, final Shell shell, final String label, final ImageDescriptor descriptor, final ItemCallback callback) {
		super(shell, label, descriptor, null);
		this.owner= owner;
		// The owner's selection must not be empty. Its first element alone decides which group is
		// offered.
		final EModelElement element= (EModelElement)owner.selectedElements.iterator().next();
		final ElementGroup group= MetaModelService.getInstance().getMetaClassOf(element).getGroup();
		final CallbackMenuBuilder builder= new CallbackMenuBuilder(shell, callback);
		builder.build(group, this);
	}


}
