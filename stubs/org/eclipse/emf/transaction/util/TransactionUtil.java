/*
 * Stand-in for EMF Transaction (org.eclipse.emf.transaction), which is served only as 1.1.0 of 2007,
 * without generics. Small working replacement: the members this project calls.
 */
package org.eclipse.emf.transaction.util;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/** Finds the transactional editing domain that manages an object, resource or resource set. */
public final class TransactionUtil {

	private TransactionUtil() {
	}

	/** The domain whose resource set holds the object, or null if none does. */
	public static TransactionalEditingDomain getEditingDomain(Object object) {
		if (object instanceof TransactionalEditingDomain) {
			return (TransactionalEditingDomain) object;
		}
		if (object instanceof EObject) {
			object = ((EObject) object).eResource();
		}
		if (object instanceof Resource) {
			object = ((Resource) object).getResourceSet();
		}
		if (object instanceof ResourceSet) {
			for (Adapter adapter : ((ResourceSet) object).eAdapters()) {
				if (adapter instanceof IEditingDomainProvider
						&& ((IEditingDomainProvider) adapter).getEditingDomain() instanceof TransactionalEditingDomain) {
					return (TransactionalEditingDomain) ((IEditingDomainProvider) adapter).getEditingDomain();
				}
			}
		}
		return null;
	}
}
