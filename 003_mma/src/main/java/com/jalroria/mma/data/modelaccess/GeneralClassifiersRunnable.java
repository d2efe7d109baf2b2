/*
 * Collects all general classifiers of one element through ModelQueries.getAllGeneralClassifiers
 * and stores them as the result for the caller to read after run().
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class GeneralClassifiersRunnable extends RunnableWithResult.Impl { GeneralClassifiersRunnable(EModelElement sourceElement) { this.element = sourceElement; }

    private final EModelElement element; public void run() {
        setResult(ModelQueries.getAllGeneralClassifiers(this.element));
    }
}
