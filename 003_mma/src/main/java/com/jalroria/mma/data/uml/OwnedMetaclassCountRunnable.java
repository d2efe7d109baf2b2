package com.jalroria.mma.data.uml;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

/**
 * Runnable for counting meta-classes owned by an element.
 */
class OwnedMetaclassCountRunnable extends RunnableWithResult.Impl {

    private final EModelElement element;

    OwnedMetaclassCountRunnable( EModelElement element ) {
        super();
        this.element = element;
    }

    /**
     * The count is stored with setResult, so callers read it through getResult() only after run()
     * has finished.
     */
    @Override
	public void run() {

        // Count metaclasses owned by element
        setResult( MetaModelBuilder.countOwnedMetaClasses( element ) );
    }

}
