/*
 * Fetches primitive information for one element through ModelQueries.getPrimitiveInfo and stores
 * it as the runnable's result for later retrieval.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class PrimitiveInfoRunnable extends RunnableWithResult.Impl { PrimitiveInfoRunnable(EModelElement sourceElement) { this.element = sourceElement; }

    private final EModelElement element; public void run() {
        setResult(ModelQueries.getPrimitiveInfo(this.element));
    }
}
