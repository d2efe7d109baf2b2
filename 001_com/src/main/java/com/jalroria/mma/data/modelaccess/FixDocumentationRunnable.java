package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

/**
 * Runs fixDocumentation of the unsafe model access of
 * {@link com.jalroria.mma.tooladapters.ToolAccess} and keeps its result.
 * 
 * @see FixDocumentationCommand
 */
class FixDocumentationRunnable extends RunnableWithResult.Impl {

	private final EModelElement element;
	private final boolean flag;

	/**
	 * Constructor for <code>FixDocumentationRunnable</code>.<br>
	 * 
	 * @param element
	 *            first parameter to fixDocumentation.
	 * @param flag
	 *            second parameter to fixDocumentation.
	 */
	FixDocumentationRunnable(EModelElement element, boolean flag) {
		this.element = element;
		this.flag = flag;
	}

	/*
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Same call as FixDocumentationCommand, but this is no recording command, so no undo is
		// recorded here. The result stays in this runnable and is read with getResult.
		setResult(ToolAccessRegistry.getUnsafeModelAccess().fixDocumentation(this.element, this.flag));
	}
}
