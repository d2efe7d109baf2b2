package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

/**
 * Wraps ModelQueries.resolveElement so its value comes back through getResult.
 */
class GetElementRunnable extends RunnableWithResult.Impl {

	private final EModelElement element;

	GetElementRunnable(EModelElement element) {
		this.element = element;
	}

	@Override
	public void run() {
		setResult(ModelQueries.resolveElement(this.element));
	}
}
