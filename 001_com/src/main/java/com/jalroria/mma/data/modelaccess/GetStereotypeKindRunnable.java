package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import org.eclipse.emf.transaction.RunnableWithResult;
import org.eclipse.uml2.uml.Stereotype;

/**
 * @see StereotypeUtil#getEnumLiteralNames
 */
class GetStereotypeKindRunnable extends RunnableWithResult.Impl {

	private final Stereotype stereotype;

	private final MarkKind kind;

	/**
	 * Constructor for <code>GetStereotypeKindRunnable</code>.<br>
	 * 
	 * @param stereotype
	 *            the stereotype for which the item kind is retrieved
	 * @param kind
	 *            the kind of the mark by which the item type is retrieved
	 */
	GetStereotypeKindRunnable(Stereotype stereotype, MarkKind kind) {
		this.stereotype = stereotype;
		this.kind = kind;
	}

	/*
	 * @see org.eclipse.emf.transaction.RunnableWithResult.Impl#run()
	 */
	@Override
	public void run() {
		// Delegates to StereotypeUtil.getEnumLiteralNames. The item kind is looked up by the
		// given mark kind and returned through getResult after run.
		setResult(StereotypeUtil.getEnumLiteralNames(this.stereotype, this.kind));
	}
}
