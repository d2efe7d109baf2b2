/*
 * Wraps ModelCommands.getChildren for one element as a RunnableWithResult, so it can run inside an
 * editing-domain transaction and return the children through getResult.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class ChildrenTask extends RunnableWithResult.Impl {

		private final EModelElement element;

		ChildrenTask(EModelElement element) {
			this.element = element;
		}
		
		/**
		 * Runs {@link ModelCommands#getChildren} on the element.
		 * @see #getResult
		 */
		@Override
		public void run() {
			setResult(ModelCommands.getChildren(element));
		}
	}
