/*
 * Asks the model accessor registered in ToolAccessRegistry whether one element is marked, and
 * stores that answer as the runnable's result.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class IsMarkedRunnable extends RunnableWithResult.Impl { IsMarkedRunnable(EModelElement sourceElement) { this.element = sourceElement; }

    private final EModelElement element; public void run() {
        setResult(ToolAccessRegistry.getModelAccessor().isMarked(this.element));
    }
}
