/*
 * Computes the description of one model element with ModelQueries.describeElement and stores it as
 * the runnable's result, for callers that need a value back after run().
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class DescribeElementRunnable extends RunnableWithResult.Impl { DescribeElementRunnable(EModelElement sourceElement) { this.element = sourceElement; }

    private final EModelElement element; public void run() {
        setResult(ModelQueries.describeElement(this.element));
    }
}
