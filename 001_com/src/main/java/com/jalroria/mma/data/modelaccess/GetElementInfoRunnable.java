package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

/**
 * Wraps ModelQueries.getAllGeneralClassifiers; its value comes back through getResult after run.
 */
class GetElementInfoRunnable extends RunnableWithResult.Impl {

	private final EModelElement element;

	GetElementInfoRunnable(EModelElement element) {
		this.element = element;
	}

	@Override
	public void run() {
		setResult(ModelQueries.getAllGeneralClassifiers(this.element));
	}
}
