package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class ElementBoolTask extends RunnableWithResult.Impl {
		
		private final EModelElement element;
		private final boolean enabled;

		ElementBoolTask(EModelElement element, boolean enabled) {
			this.element = element;
			this.enabled = enabled;
		}
		
		/**
		 * Runs {@link ModelQueries#markForRemoval} on the element.
		 * @see #getResult
		 */
		@Override
		public void run() {
			// The flag is primitive, so it is never null. getResult returns whatever markForRemoval
			// returns.
			setResult(ModelQueries.markForRemoval(element, enabled));
		}
	}
