package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

/**
 * Runnable whose result is getImportedElements for the element, with the flag passed through
 * unchanged.
 */
class ImportedElementsTask extends RunnableWithResult.Impl {
	
	private final EModelElement element;
	private final boolean flag;
	
	ImportedElementsTask(
			final EModelElement element,
			final boolean flag) {
        this.element = element;
        this.flag = flag;
    }

	public void run() {		
        setResult(ModelQueries.getImportedElements(element, flag));
    }
}
