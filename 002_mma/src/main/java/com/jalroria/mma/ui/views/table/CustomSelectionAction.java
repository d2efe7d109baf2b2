/*
 * Lets the user pick link metaclasses for a custom interconnection matrix. It gathers the
 * metaclasses of the directed items related to any selected element and offers them in a
 * multi-select dialog. On OK it opens the matrix view with an interconnection matrix restricted to
 * the chosen metaclasses.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.relations.ConnectionItems;
import com.jalroria.mma.ui.selection.MultiSelectDialog;
import com.jalroria.mma.ui.views.matrix.MatrixView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

class CustomSelectionAction extends ChartLaunchAction {


	/**
	 * Owning trace matrix menu; kept but not read in this class.
	 */
	final TraceMatrixMenu owner;

	protected CustomSelectionAction(final TraceMatrixMenu owner, final Shell shell, final Set selection) {
		super(shell, selection,  "Custom Selection...", null);
		this.owner= owner;
	}
	
	@Override
	public void run() {
		// Holds distinct link metaclasses; a metaclass reached through several selected elements
		// appears once.
		final Set all= new HashSet();
		final Iterator iter0= selection.iterator();
		while (iter0.hasNext()) {
			final EModelElement selected= (EModelElement)iter0.next();
			final Iterator iter= ModelElementAccess.getRelatedElements(selected, false).iterator();
			EModelElement element;
			while (iter.hasNext()) {
				element= (EModelElement)iter.next();
				// Only directed items contribute a metaclass; other related elements are passed
				// over.
				if (ConnectionItems.isDirectedItem(element)) {
					final Metaclass linkElement= ActivationManager.getInstance().getKind(element);
					// Items for which no kind is found are skipped.
					if (linkElement != null) all.add(linkElement);
				}
			}
		}
		// Empty set handed to the dialog; the matrix is built from dialog.getSelectedItems(), not
		// from this set.
		final Set selected= new HashSet();
		final MultiSelectDialog dialog= new MultiSelectDialog(shell, "Trace Matrix View - Custom Selection", all, selected);
		dialog.open();
		final int returnCode= dialog.getReturnCode();
		// Cancelling leaves the matrix view untouched; only OK opens it and sets the new matrix.
		if (returnCode == Window.OK) {
			MatrixView.openView();
			final InterconnectionMatrixView view= new InterconnectionMatrixView(selection, new NullProgressMonitor(), dialog.getSelectedItems());
			MatrixView.instance.setMatrix(view);
		}
		
	}

}
