/*
 * Wraps ModelQueries.getParentElement for one element as a RunnableWithResult, so it can run
 * inside an editing-domain transaction and the parent is read through getResult.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class OwnerTask extends RunnableWithResult.Impl {
		
		private final EModelElement element;

		OwnerTask(EModelElement element) {
			this.element = element;
		}
		
		/**
		 * Runs {@link ModelQueries#getParentElement} on the element.
		 * @see #getResult
		 */
		@Override
		public void run() {
			setResult(ModelQueries.getParentElement(element));
		}
	}
