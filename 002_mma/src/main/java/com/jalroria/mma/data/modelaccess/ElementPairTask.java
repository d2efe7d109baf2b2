/*
 * Wraps ModelQueries.findImportPath for two elements, passed in constructor order, as a
 * RunnableWithResult, so the lookup can run inside an editing-domain transaction and its answer is
 * read through getResult.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class ElementPairTask extends RunnableWithResult.Impl {

		private final EModelElement first;
		private final EModelElement second;

		ElementPairTask(EModelElement first, EModelElement second) {
			this.first = first;
			this.second = second;
		}
		
		/**
		 * Runs {@link ModelQueries#findImportPath} on both elements.
		 * @see #getResult
		 */
		@Override
		public void run() {
			setResult(ModelQueries.findImportPath(first, second));
		}
	}
