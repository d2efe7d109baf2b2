/*
 * Wraps ModelQueries.getDiagramsRecursive for one element as a runnable; getResult returns that
 * query's answer after running.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class RecursiveDiagramsTask extends RunnableWithResult.Impl {
	
	private final EModelElement element;
	
	RecursiveDiagramsTask(
			final EModelElement element) {
		this.element = element;
	}

	public void run() {
		setResult(ModelQueries.getDiagramsRecursive(element));
	}

}
