/*
 * Produces display text for an object from a mark kind and a format string through
 * ModelQueries.toDisplayText, and stores it as the result for retrieval after run().
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import org.eclipse.emf.transaction.RunnableWithResult;

class DisplayTextRunnable extends RunnableWithResult.Impl { DisplayTextRunnable(Object sourceElement, MarkKind markKind, String formatString) { this.element = sourceElement;
        this.kind = markKind;
        this.text = formatString; }
    private final String text; private final Object element; private final MarkKind kind; public void run() {
        setResult(ModelQueries.toDisplayText(this.element, this.kind, this.text));
    }
}
