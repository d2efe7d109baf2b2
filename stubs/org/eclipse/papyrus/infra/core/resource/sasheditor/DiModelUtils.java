/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.core.resource.sasheditor.DiModelUtils), a host
 * program that no registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.core.resource.sasheditor;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.papyrus.infra.core.architecture.ArchitectureDescription;
import org.eclipse.papyrus.infra.core.resource.AbstractBaseModel;
import org.eclipse.papyrus.infra.core.resource.ModelSet;

/** Reads the DI model of a model set. */
public class DiModelUtils {
	/** Source of the DI annotation that keeps the architecture context id under "contextId". */
	public static final String ARCHITECTURE_SOURCE = "org.eclipse.papyrus.infra.architecture";

	/** The architecture description kept in the DI resource, or null if there is none. */
	public static ArchitectureDescription getArchitectureDescription(ModelSet modelSet) {
		AbstractBaseModel di = modelSet.getModel(ModelSet.DI_MODEL_ID);
		if (di == null || di.getResource() == null) {
			return null;
		}
		for (EObject eObject : di.getResource().getContents()) {
			if (eObject instanceof EAnnotation && ARCHITECTURE_SOURCE.equals(((EAnnotation) eObject).getSource())) {
				return new ArchitectureDescription(((EAnnotation) eObject).getDetails().get("contextId"));
			}
		}
		return null;
	}
}
