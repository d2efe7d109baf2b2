/*
 * Wraps ModelQueries.getAllGeneralClassifiers for one element as a RunnableWithResult, so it can
 * run inside an editing-domain transaction and the classifiers are read through getResult.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class ParentsTask extends RunnableWithResult.Impl {

		private final EModelElement element;

		ParentsTask(EModelElement element) {
			this.element = element;
		}
		
		/**
		 * Runs {@link ModelQueries#getAllGeneralClassifiers} on the element.
		 * @see #getResult
		 */
		@Override
		public void run() {
			setResult(ModelQueries.getAllGeneralClassifiers(element));
		}
	}
