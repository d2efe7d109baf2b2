/*
 * Reads the value of one mark kind on an element through ModelQueries.getMarkValue and stores it
 * as the result, for the caller to fetch after run() completes.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class MarkValueRunnable extends RunnableWithResult.Impl { MarkValueRunnable(EModelElement sourceElement, MarkKind markKind) { this.element = sourceElement;
        this.kind = markKind; }
    private final EModelElement element; private final MarkKind kind; public void run() {
        setResult(ModelQueries.getMarkValue(this.element, this.kind));
    }
}
