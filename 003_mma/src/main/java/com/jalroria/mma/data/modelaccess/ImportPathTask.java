/*
 * Computes the import path from a source element to a target element, keeping
 * ModelQueries.findImportPath's answer as the result for getResult after running.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class ImportPathTask extends RunnableWithResult.Impl {

	private final EModelElement source;
 	private final EModelElement target;
	
	ImportPathTask(final EModelElement source
			, final EModelElement target) {
		this.source = source;
		this.target = target;
	}
	
	@Override
	public void run() {
		final Object re = ModelQueries.findImportPath(source, target);
		setResult(re);
	}

}
