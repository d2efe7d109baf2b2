/*
 * Builds an InterconnectionMatrixView for one metaclass and the trace table's current selection,
 * ordering the two by the owning action's reversed flag.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.views.matrix.MatrixPopulator;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

class ElementMatrixJob extends MatrixPopulator {

	private final Metaclass element;
	final ClassifierMatrixAction outer;

	public ElementMatrixJob(ClassifierMatrixAction classifierAction, Metaclass classifier) {
		outer = classifierAction;
		this.element = classifier;
	}

	/* (non-Javadoc)
	 * @see com.jalroria.mma.ui.views.matrix.MatrixPopulator#computeContent(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	protected ActivationSource buildMatrix(IProgressMonitor monitor) {
    	// The selection is read here at build time, not when the job is created. When reversed is
    	// set, the selection goes in the first argument.
    	if (outer.reversed) {
    		return new InterconnectionMatrixView(outer.tableModel.selectedElements, element, monitor);
    	} else {
    		return new InterconnectionMatrixView(element, outer.tableModel.selectedElements, monitor);
    	}
	}
}
