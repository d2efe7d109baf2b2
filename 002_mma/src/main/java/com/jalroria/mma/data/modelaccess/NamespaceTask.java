/*
 * Wraps ModelQueries.getOwningNamespace for one element as a RunnableWithResult, so it can run
 * inside an editing-domain transaction and the namespace is read through getResult.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class NamespaceTask extends RunnableWithResult.Impl {
		
		private final EModelElement element;

		NamespaceTask(EModelElement element) {
			this.element = element;
		}
		
		/**
		 * Runs {@link ModelQueries#getOwningNamespace} on the element.
		 * @see #getResult
		 */
		@Override
		public void run() {
			setResult(ModelQueries.getOwningNamespace(element));
		}
	}
