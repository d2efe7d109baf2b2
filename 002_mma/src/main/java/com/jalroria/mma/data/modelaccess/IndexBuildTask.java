/*
 * Wraps the owner's collectReferences call for a set of elements and a mark provider as a
 * RunnableWithResult, so the index can be built inside an exclusive editing-domain run and its
 * outcome returned through getResult.
 */
package com.jalroria.mma.data.modelaccess;

import java.util.Set;

import org.eclipse.emf.transaction.RunnableWithResult;

class IndexBuildTask extends RunnableWithResult.Impl {

		final ReferenceIndex owner;
		private final Set elements;
		private final MarkKindProvider markProvider;

		IndexBuildTask(ReferenceIndex owner, Set elements, MarkKindProvider markProvider) {
			this.owner = owner;
			this.elements = elements;
			this.markProvider = markProvider;
		}
		
		/**
		 * Builds the owner's index for the given elements.
		 * @see #getResult
		 */
		@Override
		public void run() {
			setResult(owner.collectReferences(elements, markProvider));
		}
	}
