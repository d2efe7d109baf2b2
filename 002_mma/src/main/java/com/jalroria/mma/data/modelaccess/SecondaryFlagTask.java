package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

/**
 * Runs ModelQueries.getDiagramNodeElements with the given flag and keeps its return value as the task
 * result.
 */
class SecondaryFlagTask extends RunnableWithResult.Impl {
    private final EModelElement element;
    private final boolean flag;

    SecondaryFlagTask(EModelElement element, boolean flag) {
        this.element = element;
        this.flag = flag;
    }

    @Override
    public void run() {
        setResult(ModelQueries.getDiagramNodeElements(element, flag));
    }
}
