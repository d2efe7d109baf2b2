/*
 * Runs ModelQueries.getRefinedSources for one element as a runnable and keeps its answer as the
 * result for getResult.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class RefinedSourcesTask extends RunnableWithResult.Impl {

	private final EModelElement element;
	
	RefinedSourcesTask(final EModelElement element) {
		this.element = element;
	}
	
	@Override
	public void run() {
		final Object re = ModelQueries.getRefinedSources(element);
		setResult(re);
	}

}
