/*
 * Runs ModelCommands.computeValue on the stored element and keeps its return value through
 * setResult, so a caller of this RunnableWithResult reads it with getResult after run.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class ComputeValueTask extends RunnableWithResult.Impl {
    private final EModelElement element;

    ComputeValueTask(EModelElement element) {
        this.element = element;
    }

    @Override
    public void run() {
        setResult(ModelCommands.computeValue(element));
    }

}
