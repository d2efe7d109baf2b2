/*
 * Tests through ModelQueries.matchesValue whether a value matches an element, passing the value
 * first and the element second, and stores the answer as the result.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class MatchesValueRunnable extends RunnableWithResult.Impl { private final Object value;
    private final EModelElement element;
    MatchesValueRunnable(Object sourceObject, EModelElement sourceElement) { this.value = sourceObject; this.element = sourceElement; }

    public void run() {
        setResult(ModelQueries.matchesValue(this.value, this.element));
    }
}
