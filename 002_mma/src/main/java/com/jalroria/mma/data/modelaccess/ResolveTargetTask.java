/*
 * Runs ModelCommands.resolveTarget on the stored element and keeps its return value through
 * setResult, so a caller of this RunnableWithResult reads it with getResult after run.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class ResolveTargetTask extends RunnableWithResult.Impl {
    private final EModelElement element;

    ResolveTargetTask(EModelElement element) {
        this.element = element;
    }

    @Override
    public void run() {
        setResult(ModelCommands.resolveTarget(element));
    }

}
