/*
 * Wraps a documentation fix for one model element as a runnable, so a caller can run it through a
 * transaction and then read the outcome via getResult.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class FixDocumentationTask extends RunnableWithResult.Impl {
	private final EModelElement element;
	/**
	 * Handed unchanged to fixDocumentation; the task never reads it itself.
	 */
	private final boolean convert2Html;

	FixDocumentationTask(
			final EModelElement element,
			final boolean convert2Html) {
		this.element = element;
		this.convert2Html = convert2Html;
	}

	/** Fixes the documentation of the element through the tool's model access. */
	public void run() {
		setResult(ToolAccessRegistry.getUnsafeModelAccess()
				.fixDocumentation(element, convert2Html));
	}
}
