/*
 * Runs ModelQueries.matchesValue on a context object and an element, so its value can be read
 * through getResult once run has finished.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class GetContextElementRunnable extends RunnableWithResult.Impl {

	private final EModelElement element;

	private final Object context;

	GetContextElementRunnable(Object context, EModelElement element) {
		this.context = context;
		this.element = element;
	}

	@Override
	public void run() {
		setResult(ModelQueries.matchesValue(this.context, this.element));
	}
}
