/*
 * Wraps one element's meta-model build in a RunnableWithResult, so it can run under an EMF
 * transactional editing domain and hand back the builder's result.
 */
package com.jalroria.mma.data.uml;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class BuildMetaModelRunnable extends RunnableWithResult.Impl {

    private final EModelElement element;
    final MetaModelBuilder outer;

    BuildMetaModelRunnable( MetaModelBuilder builder, EModelElement element ) {
        super();
        this.outer = builder;
        this.element = element;
    }

    @Override
	public void run() {
        // The result stays unset until run executes, so callers must run this before reading
        // getResult.
        setResult( outer.buildMetaModel( element ) );
    }

}
