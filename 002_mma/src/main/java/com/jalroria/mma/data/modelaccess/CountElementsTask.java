package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

/**
 * Runs ModelQueries.countDependentElements on the element and keeps the value as the task result.
 */
class CountElementsTask extends RunnableWithResult.Impl {
    private final EModelElement element;

    CountElementsTask(EModelElement element) {
        this.element = element;
    }

    @Override
    public void run() {
        setResult(ModelQueries.countDependentElements(element));
    }

}
