/*
 * Wraps DirectModelAccess.getElementSet for the given elements; its return value is read through
 * getResult after run.
 */
package com.jalroria.mma.data.modelaccess;

import java.util.Set;

import org.eclipse.emf.transaction.RunnableWithResult;

class GetElementSetRunnable extends RunnableWithResult.Impl {

	private final Set elements;

	GetElementSetRunnable(Set elements) {
		this.elements = elements;
	}

	@Override
	public void run() {
		setResult(DirectModelAccess.getElementSet(this.elements));
	}
}
