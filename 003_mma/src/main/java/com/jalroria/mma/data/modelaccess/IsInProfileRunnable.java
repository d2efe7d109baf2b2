/*
 * Holds one element from construction and runs the isInProfile query on it only when run is
 * invoked, so the query executes in whatever context calls run.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

/**
 * Runs ModelQueries.isInProfile on the element; getResult holds the answer.
 */
class IsInProfileRunnable extends RunnableWithResult.Impl { private final EModelElement element;
    IsInProfileRunnable(EModelElement sourceElement) { this.element = sourceElement; }

    public void run() {
        setResult(ModelQueries.isInProfile(this.element));
    }
}
