package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.metamodel.ElementGroup;
import com.jalroria.mma.ui.common.CallbackMenuBuilder;
import com.jalroria.mma.ui.common.ItemCallback;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

class ElementMenuManager extends MenuManager {

    final TraceMatrixMenu tableModel;

    ElementMenuManager(TraceMatrixMenu traceTable, Shell dialog, String label, ImageDescriptor icon,
            ItemCallback callback) {
		super(label, icon, null);
        tableModel = traceTable;
        // Only the first selected element decides the metaclass, so the selection must not be
        // empty or next() throws. Without a metaclass the menu stays empty.
        if (ActivationManager.getInstance().getKind((EModelElement) traceTable.selectedElements.iterator().next()) != null) {
            ElementGroup asp = ActivationManager.getInstance().getKind((EModelElement) traceTable.selectedElements.iterator().next()).getPackage();
            CallbackMenuBuilder builder = new CallbackMenuBuilder(dialog, callback);
            builder.build(asp, this);
        }
	}
}
