package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class ElementFlagTask extends RunnableWithResult.Impl {
		
		private final EModelElement element;
		private final Boolean enabled;

		ElementFlagTask(EModelElement element, Boolean enabled) {
			this.element = element;
			// enabled is a boxed Boolean and may be null. It reaches collectReachable unchanged,
			// unlike the primitive flag in ElementBoolTask.
			this.enabled = enabled;
		}
		
		/**
		 * Runs {@link ModelQueries#collectReachable} on the element.
		 * @see #getResult
		 */
		@Override
		public void run() {
			setResult(ModelQueries.collectReachable(element, enabled));
		}
	}
