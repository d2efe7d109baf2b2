package com.jalroria.mma.api;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.resource.UMLResource;

/**
 * Runs in the plug-in (FixDocumentationTest starts it in Eclipse as an application of this test
 * fragment, with the fragment's tool adapter): 001_com's API call Utilities.fixDocumentation on a
 * model whose class owns a documentation comment that does not annotate it. Prints the elements
 * it fixed and whether the comment annotates the class afterwards.
 */
public class FixDocumentationRun implements IApplication {
	/** The model, its class Pump and Pump's documentation comment that does not annotate it, for runs that fix it otherwise. */
	protected Model model;
	protected Class pump;
	protected Comment comment;

	@Override
	public Object start(IApplicationContext context) throws Exception {
		ResourceSet resourceSet = new ResourceSetImpl();
		TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain(resourceSet);
		Model uml = (Model) resourceSet.getResource(URI.createURI(UMLResource.UML_METAMODEL_URI), true).getContents().get(0);
		Class commentClass = (Class) uml.getOwnedType("Comment");
		Profile profile = UMLFactory.eINSTANCE.createProfile();
		profile.setName("Default");
		resourceSet.createResource(URI.createURI("test:/default.profile.uml")).getContents().add(profile);
		profile.createMetaclassReference(commentClass);
		Stereotype documentation = profile.createOwnedStereotype("Documentation", false);
		documentation.createExtension(commentClass, false);
		profile.define();

		model = UMLFactory.eINSTANCE.createModel();
		model.setName("Plant");
		resourceSet.createResource(URI.createURI("test:/plant.uml")).getContents().add(model);
		model.applyProfile(profile);
		pump = model.createOwnedClass("Pump", false);
		comment = pump.createOwnedComment();
		comment.setBody("Moves the water.");
		comment.applyStereotype(documentation);
		fix();
		return IApplication.EXIT_OK;
	}

	/** Fixes the model through the API call; prints what it fixed and whether the comment annotates Pump. */
	protected void fix() {
		List names = new ArrayList();
		for (Object element : Utilities.fixDocumentation(model, Boolean.TRUE)) {
			names.add(((NamedElement) element).getName());
		}
		System.out.println("FIXED " + names);
		System.out.println("ANNOTATES " + comment.getAnnotatedElements().contains(pump));
		System.out.println("DOCUMENTED");
	}

	@Override
	public void stop() {
	}
}
