package com.jalroria.mma.papyrus;

import java.io.File;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.uml2.uml.resource.UMLResource;

/** Maps the pathmaps that the plug-ins map in Eclipse: the UML metamodel and the MMA profiles. */
final class Pathmaps {

	static void map() {
		String metamodel = Pathmaps.class.getResource("/metamodels/UML.metamodel.uml").toString();
		URIConverter.URI_MAP.put(URI.createURI(UMLResource.METAMODELS_PATHMAP), URI.createURI(metamodel).trimSegments(1).appendSegment(""));
		URIConverter.URI_MAP.put(URI.createURI("pathmap://MMA_PROFILES/"), URI.createFileURI(new File("profiles").getAbsolutePath()).appendSegment(""));
	}
}
