/*
 * Builds an in-memory UML model under a transactional editing domain with an empty dependency. It
 * commits one LinkCommand twice, checks that Order is a supplier once, and then undoes through the
 * domain's command stack.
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
 * 001's link quick fix: the related element goes into the reference of the element that can hold
 * it, once, as an undoable command of the model's editing domain.
 */
class LinkCommandTest {

	@Test
	void linksTheRelatedElementOnceAndUndoes() {
		TransactionalEditingDomain domain = TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain();
		Resource resource = new ResourceImpl(URI.createURI("link.uml"));
		domain.getResourceSet().getResources().add(resource);
		Model model = UMLFactory.eINSTANCE.createModel();
		resource.getContents().add(model);
		org.eclipse.uml2.uml.Class order = model.createOwnedClass("Order", false);
		Dependency dependency = UMLFactory.eINSTANCE.createDependency();
		model.getPackagedElements().add(dependency);

		// The same command is committed twice, yet the suppliers must hold Order only once.
		LinkCommand link = new LinkCommand(null, "Link Order", dependency, order);
		assertTrue(link.commit());
		assertTrue(link.commit());

		List<?> suppliers = dependency.getSuppliers();
		assertEquals(List.of(order), suppliers);
		// A single undo must empty the suppliers again, so the repeated commit may not leave a
		// later entry on the stack that this undo would take instead.
		domain.getCommandStack().undo();
		assertTrue(dependency.getSuppliers().isEmpty());
	}
}
