/*
 * Builds an in-memory UML model under a transactional editing domain, with one dependency whose
 * suppliers are two classes. It then commits a DeleteCommand for one supplier and checks that only
 * that entry leaves the supplier list while the class keeps its owner.
 */
package com.jalroria.mma.ui.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLFactory;
import org.junit.jupiter.api.Test;

/**
 * 001's "remove reference" quick fix: the element is taken out of every reference of the scope
 * element and stays in the model.
 */
class DeleteCommandTest {

	@Test
	void removesOnlyTheReference() {
		TransactionalEditingDomain domain = TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain();
		// The resource joins the domain's own resource set, so the model lives under this editing
		// domain.
		Resource resource = new ResourceImpl(URI.createURI("delete.uml"));
		domain.getResourceSet().getResources().add(resource);
		Model model = UMLFactory.eINSTANCE.createModel();
		resource.getContents().add(model);
		org.eclipse.uml2.uml.Class order = model.createOwnedClass("Order", false);
		org.eclipse.uml2.uml.Class invoice = model.createOwnedClass("Invoice", false);
		Dependency dependency = UMLFactory.eINSTANCE.createDependency();
		model.getPackagedElements().add(dependency);
		dependency.getSuppliers().add(order);
		dependency.getSuppliers().add(invoice);

		// commit must report success before the model is checked; the suppliers go from [Order,
		// Invoice] to [Invoice].
		assertTrue(new DeleteCommand(null, "Remove reference to Order", dependency, order, true).commit());

		assertEquals(List.of(invoice), dependency.getSuppliers());
		// Order is still owned by the model: the command cut the reference but did not remove the
		// class itself.
		assertEquals(model, order.getOwner());
	}
}
