package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.transaction.RunnableWithResult;

/**
 * Converts the target through ModelQueries.toBoolean; read it via getResult.
 */
class ToBooleanRunnable extends RunnableWithResult.Impl { private final Object target;
    ToBooleanRunnable(Object sourceElement) { this.target = sourceElement; }

    public void run() {
        setResult(ModelQueries.toBoolean(this.target));
    }
}
