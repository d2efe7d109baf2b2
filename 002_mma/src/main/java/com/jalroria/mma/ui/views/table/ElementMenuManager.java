/*
 * A menu whose submenus come from the meta package of the first selected element's kind.
 * ActionMenuBuilder adds them, with the given callback as the handler of each action.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.MetaPackage;
import com.jalroria.mma.ui.common.ActionMenuBuilder;
import com.jalroria.mma.ui.common.ItemActionHandler;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

class ElementMenuManager extends MenuManager {

    final TraceMatrixMenu tableModel;

    ElementMenuManager(TraceMatrixMenu traceTable, Shell dialog, String label, ImageDescriptor icon,
            ItemActionHandler callback) {
		super(label, icon, null);
        tableModel = traceTable;
        // Only the first selected element decides the menu. The selection must be non-empty or
        // next() throws, and an element with no kind leaves the menu without submenus.
        if (ActivationManager.getInstance().getKind((EModelElement) traceTable.selectedElements.iterator().next()) != null) {
            MetaPackage asp = ActivationManager.getInstance().getKind((EModelElement) traceTable.selectedElements.iterator().next()).getMetaPackage();
            ActionMenuBuilder builder = new ActionMenuBuilder(callback);
            builder.addSubmenus(asp, this);
        }
	}
}
