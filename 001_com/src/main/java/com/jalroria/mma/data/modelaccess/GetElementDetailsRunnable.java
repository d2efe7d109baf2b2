package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

/**
 * Wraps ModelQueries.getPrimitiveInfo so the details come back through getResult after run.
 */
class GetElementDetailsRunnable extends RunnableWithResult.Impl {

	private final EModelElement element;

	GetElementDetailsRunnable(EModelElement element) {
		this.element = element;
	}

	@Override
	public void run() {
		setResult(ModelQueries.getPrimitiveInfo(this.element));
	}

}
