package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import org.eclipse.emf.transaction.RunnableWithResult;
import org.eclipse.uml2.uml.Stereotype;

/**
 * @see StereotypeUtil#findPropertyOfKind
 */
class GetStereotypeMarkRunnable extends RunnableWithResult.Impl {

	private final Stereotype stereotype;

	private final MarkKind kind;

	/**
	 * Constructor for <code>GetStereotypeMarkRunnable</code>.<br>
	 * 
	 * @param stereotype
	 *            the stereotype for which the mark is retrieved
	 * @param kind
	 *            the kind of the mark to be retrieved
	 */
	GetStereotypeMarkRunnable(Stereotype stereotype, MarkKind kind) {
		this.stereotype = stereotype;
		this.kind = kind;
	}

	/*
	 * @see org.eclipse.emf.transaction.RunnableWithResult.Impl#run()
	 */
	@Override
	public void run() {
		// Delegates to StereotypeUtil.findPropertyOfKind. As a runnable it can be passed
		// wherever a RunnableWithResult is expected, with the mark returned by getResult.
		setResult(StereotypeUtil.findPropertyOfKind(this.stereotype, this.kind));
	}
}
