/*
 * Evaluates ModelQueries.isConstrainedElement for one element with a stored flag, and keeps the
 * answer as the result so the query can run as a value-returning runnable.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class IsConstrainedElementRunnable extends RunnableWithResult.Impl { private final EModelElement element;
    private final boolean flag;
    IsConstrainedElementRunnable(EModelElement sourceElement, boolean onLoad) { this.element = sourceElement;
        this.flag = onLoad; }

    public void run() {
        setResult(ModelQueries.isConstrainedElement(this.element, this.flag));
    }
}
