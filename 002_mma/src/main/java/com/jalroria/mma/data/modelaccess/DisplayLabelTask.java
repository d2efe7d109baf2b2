package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

/**
 * Runs ModelQueries.describeElement on the element and keeps the value as the task result.
 */
class DisplayLabelTask extends RunnableWithResult.Impl {
    private final EModelElement element;

    DisplayLabelTask(EModelElement element) {
        this.element = element;
    }

    @Override
    public void run() {
        setResult(ModelQueries.describeElement(element));
    }

}
