/*
 * Wraps ElementReferenceIndex.indexReferences in a RunnableWithResult, so that the build can run
 * inside the editing domain's runExclusive and keep its Boolean result.
 */
package com.jalroria.mma.data.modelaccess;

import java.util.Set;

import org.eclipse.emf.transaction.RunnableWithResult;

class IndexBuildRunnable extends RunnableWithResult.Impl {
	final ElementReferenceIndex owner;
	private final Set elements;
	private final ElementRelations markProvider;

	IndexBuildRunnable(ElementReferenceIndex owner, Set elements,
			ElementRelations markProvider) {
		this.owner = owner;
		this.elements = elements;
		this.markProvider = markProvider;
	}

	@Override
	public void run() {
		setResult(owner.indexReferences(elements, markProvider));
	}
}
