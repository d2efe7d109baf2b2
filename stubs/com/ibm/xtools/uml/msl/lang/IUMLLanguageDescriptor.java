/* Stand-in for IBM Rational Software Architect (RSA), not served by any registry:
 * a modelling language that the host offers beside UML. Called members only. */
package com.ibm.xtools.uml.msl.lang;

import java.util.Collection;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.uml2.uml.PrimitiveType;

public interface IUMLLanguageDescriptor {

	String getDisplayName();

	Collection<String> getLanguageActivityIDs();

	String getLanguageExtension();

	String getLanguageID();

	Collection<URI> getLanguageLibraryURIs();

	Collection<PrimitiveType> getPrimitiveTypes(ResourceSet resourceSet);

	Collection<URI> getProfileURIs();
}
