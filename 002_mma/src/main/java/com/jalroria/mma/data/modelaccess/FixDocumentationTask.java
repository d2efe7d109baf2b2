/*
 * Wraps fixDocumentation on the model access from ToolAdapterRegistry.getUnsafeModelAccess as a
 * RunnableWithResult. The outcome comes back through getResult rather than through a shared static
 * field as in FixDocumentationCommand.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.tooladapters.ToolAdapterRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class FixDocumentationTask extends RunnableWithResult.Impl {
		
		private final EModelElement element;
		private final boolean enabled;

		FixDocumentationTask(EModelElement element, boolean enabled) {
			this.element = element;
			this.enabled = enabled;
		}
		
		/**
		 * Fixes the element's documentation.
		 * @see #getResult
		 */
		@Override
		public void run() {
			setResult(ToolAdapterRegistry.getUnsafeModelAccess().fixDocumentation(element, enabled));
		}
	}
