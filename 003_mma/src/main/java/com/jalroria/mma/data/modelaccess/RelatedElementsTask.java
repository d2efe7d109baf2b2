/*
 * Runnable that asks ModelQueries.getRelatedElements for one element and stores the answer as its
 * result.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class RelatedElementsTask extends RunnableWithResult.Impl {

	private final EModelElement element;
	private final Boolean flag;

	RelatedElementsTask(
			final EModelElement element,
			final Boolean flag) {
		this.element = element;
		this.flag = flag;
	}

	@Override
	public void run() {
		// A null flag is accepted by the constructor but throws here on unboxing.
		setResult(ModelQueries.getRelatedElements(element, flag.booleanValue()));
	}
	
}
