/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.core.resource.TransactionalEditingDomainManager),
 * a host program that no registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.core.resource;

import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/** Makes the transactional editing domain over a resource set. */
public class TransactionalEditingDomainManager {

	public static TransactionalEditingDomain createTransactionalEditingDomain(ResourceSet resourceSet) {
		return TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain(resourceSet);
	}
}
