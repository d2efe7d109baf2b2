/*
 * Runnable that stores ModelQueries.getImportedPackagesRecursive for one element as its result,
 * which the caller reads with getResult once it has run.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class ImportedPackagesTask extends RunnableWithResult.Impl {

	private final EModelElement element;
	
	ImportedPackagesTask(final EModelElement element) {
		this.element = element;
	}
	
	@Override
	public void run() {
		final Object re = ModelQueries.getImportedPackagesRecursive(element);
		setResult(re);
	}
}
