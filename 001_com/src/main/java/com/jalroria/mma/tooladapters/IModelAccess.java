/*
 * Declares the model-level services of a tool adapter around an EMF transactional editing domain.
 * These cover finding profiles, listing and loading libraries not yet loaded, opening and creating
 * UML model resources, and giving images for elements and stereotypes. Most queries take the
 * editing domain as an argument, and getEditingDomain supplies one.
 */
package com.jalroria.mma.tooladapters;

import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.uml2.uml.Profile;

public abstract interface IModelAccess
{
	public abstract TransactionalEditingDomain getEditingDomain();

	public abstract Profile getProfile(TransactionalEditingDomain editingDomain, String url);

	public abstract Set getUnloadedLibraries(boolean onlyProfiles);

	/**
	 * Loads the library described by an UnloadedItem, which carries only a name, a path and a
	 * contributor, and returns the loaded root as a model element.
	 */
	public abstract EModelElement loadItem(TransactionalEditingDomain editingDomain, UnloadedItem unloadedItem);

	public abstract EModelElement openModelResource(String facilityName);

	public abstract Set getAllOpenedModels(TransactionalEditingDomain editingDomain);

	public abstract Set getAllOpenedProfiles(TransactionalEditingDomain editingDomain);

	public abstract Image getStereotypeImage(Device device, EModelElement modelElement, Map<String, String> viewOptions);

	public abstract Image getItemImage(Device device, EModelElement modelElement);

	public abstract String getImageName(Image image);

	public abstract org.eclipse.uml2.uml.Package createModelResource(IResource modelResource, String name, boolean createDefaultProfileLibrary);

	public abstract String getFileName(EModelElement modelElement);

	public abstract void startup();

	public abstract boolean isComponentRelationshipOwner(EClass interfaceClass);

	public abstract boolean isLoadHandled(EModelElement modelElement);

	/**
	 * Overload of loadItem for an element already held as an EModelElement instead of an
	 * UnloadedItem description.
	 */
	public abstract EModelElement loadItem(TransactionalEditingDomain editingDomain, EModelElement modelElement);

	public abstract void adjustItemAfterCreation(EModelElement modelElement);
}
