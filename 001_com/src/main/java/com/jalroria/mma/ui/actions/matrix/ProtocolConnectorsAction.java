/*
 * Menu action "All Connectors using Protocol". At construction it records in connected the context
 * element plus every element that references it. Running it opens in the matrix whatever an
 * AllActivationsTask for this action populates.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

public class ProtocolConnectorsAction extends MatrixViewAction {
	final Set connected = new HashSet();

	public ProtocolConnectorsAction(EModelElement ctx, Shell parentShell) {
		super(ctx, parentShell, "All Connectors using Protocol", null);
		connected.addAll(ModelElementAccess.getReferencingElements(ctx));
		connected.add(ctx);
	}

	public void run() {
		super.openInMatrix(new AllActivationsTask(this).populate());
	}

}
