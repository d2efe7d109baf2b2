/*
 * Holds the profile URI, stereotype qualified name and model key strings shared across this
 * package.
 */
package com.jalroria.mma.papyrus;

class Common { //Helper class
	static String MMA_PROFILE_URI	= "pathmap://MMA_PROFILES/mma_profile.profile.uml";
	static String METAMODEL_STEREOTYPE = "MMA::metaModel";
	static String UML_MODEL_KEY = "org.eclipse.papyrus.infra.core.resource.uml.UmlModel";
}
