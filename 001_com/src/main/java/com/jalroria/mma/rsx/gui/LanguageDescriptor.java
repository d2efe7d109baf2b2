/*
 * Describes a UML language to the modeler under a fixed display name that also serves as its ID.
 * It declares no file extension, activities, libraries, profiles or primitive types, and returns
 * null or an empty string for each.
 */
package com.jalroria.mma.rsx.gui;

import com.ibm.xtools.uml.msl.lang.IUMLLanguageDescriptor;

import java.util.Collection;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.uml2.uml.PrimitiveType;

public class LanguageDescriptor implements IUMLLanguageDescriptor {

	public String getDisplayName() {
		return "MetaModelAgent";
	}

	public Collection<String> getLanguageActivityIDs() {
		// No activities are used.
		return null;
	}

	public String getLanguageExtension() {
		return "";
	}

	public String getLanguageID() {
		return this.getDisplayName();
	}

	public Collection<URI> getLanguageLibraryURIs() {
		return null;
	}

	public Collection<PrimitiveType> getPrimitiveTypes(ResourceSet arg0) {
		return null;
	}

	public Collection<URI> getProfileURIs() {
		return null;
	}

}
