/*
 * Stand-in for EMF Transaction (org.eclipse.emf.transaction), which is served only as 1.1.0 of 2007,
 * without generics. Small working replacement: the members this project calls.
 */
package org.eclipse.emf.transaction;

import org.eclipse.core.runtime.IStatus;

/** A runnable that hands back a result and a status, for TransactionalEditingDomain.runExclusive. */
public interface RunnableWithResult<T> extends Runnable {

	T getResult();

	void setStatus(IStatus status);

	IStatus getStatus();

	/** Base class: subclasses set their result in run(). */
	abstract class Impl<T> implements RunnableWithResult<T> {
		private T result;
		private IStatus status;

		public T getResult() {
			return result;
		}

		protected void setResult(T result) {
			this.result = result;
		}

		public void setStatus(IStatus status) {
			this.status = status;
		}

		public IStatus getStatus() {
			return status;
		}
	}
}
