/*
 * Lets ReferenceIndex fill itself inside an exclusive run: run calls back collectReferences on the
 * owning index with the stored elements and provider.
 */
package com.jalroria.mma.data.modelaccess;

import java.util.Set;

import org.eclipse.emf.transaction.RunnableWithResult;

class ReferenceIndexTask extends RunnableWithResult.Impl {
	final ReferenceIndex owner;
	private final Set elements;
	private final MarkKindProvider provider;
	
	ReferenceIndexTask(final ReferenceIndex referenceIndex,
			final Set elements, final MarkKindProvider provider) {
		this.owner = referenceIndex;
	    this.elements = elements;
	    this.provider = provider;
	}
	
	public void run() {
	   	// Completed collection yields TRUE; the index's map, not this result, holds the data.
	   	final Object re = owner.collectReferences(elements, provider);
	   	setResult(re);
	}
}
