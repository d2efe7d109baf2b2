package com.jalroria.mma.data.uml.mapping;

import com.jalroria.mma.data.uml.MetaModelBuilder;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

/**
 * Runnable that looks up a model element through its owner and delivers the
 * result to the requester.
 */
class ElementLookupRunnable extends RunnableWithResult.Impl {
	private final EModelElement element;

	final MetaModelBuilder owner;

	/**
	 * Initializes me with the element to look up.
	 * 
	 * @param owner
	 *            my owner
	 * @param element
	 *            the element to look up
	 */
	ElementLookupRunnable(MetaModelBuilder owner, EModelElement element) {
		super();

		this.owner = owner;
		this.element = element;
	}

	/**
	 * Stores the owner's lookup answer so the caller can read it through getResult() once run()
	 * has returned.
	 */
	@Override
	public void run() {
		setResult(owner.buildMetaModel(this.element));
	}
}
