/*
 * Converts a Papyrus model set by applying the metamodel profile and stereotype to its root UML
 * package. convertModel takes the first package in the UML model resource and loads the profile
 * from Common.MMA_PROFILE_URI into that package's resource set. It applies the profile if needed,
 * then applies the metamodel stereotype if that stereotype is applicable and not yet applied, so
 * repeated runs leave the package unchanged.
 */
package com.jalroria.mma.papyrus;

import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.papyrus.infra.architecture.commands.IModelConversionCommand;
import org.eclipse.papyrus.infra.core.resource.AbstractBaseModel;
import org.eclipse.papyrus.infra.core.resource.ModelSet;
import org.eclipse.papyrus.uml.tools.utils.PackageUtil;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.resource.UMLResource;

/** Command to convert, is part of extension */
public class MetaModelConversionCommand implements IModelConversionCommand {

	@Override
	public void convertModel(ModelSet modelSet) {
		org.eclipse.uml2.uml.Package pkg = getPackage(modelSet);
		if (pkg != null) {
			// The profile is loaded into the package's own resource set, so the applied profile is
			// resolved in the same set as the model.
			Profile metaModelProfile = (Profile)PackageUtil.loadPackage(URI.createURI(Common.MMA_PROFILE_URI), pkg.eResource().getResourceSet());
			if (metaModelProfile != null) {
				// apply metamodel profile
				if (!pkg.isProfileApplied(metaModelProfile)) {
					// The profile is applied before the stereotype lookup, because UML2 only
					// offers stereotypes from applied profiles as applicable.
					PackageUtil.applyProfile(pkg, metaModelProfile, true);
				}
				Stereotype applicableStereotype = pkg.getApplicableStereotype(Common.METAMODEL_STEREOTYPE);
				if (applicableStereotype != null && !pkg.isStereotypeApplied(applicableStereotype)) {						
					pkg.applyStereotype(applicableStereotype);
				}
			}
		}
	}

	/** Returns the package from the model */
	private org.eclipse.uml2.uml.Package getPackage(ModelSet modelSet) {
		// Note, this code depends on the resource structure of the Papyrus model set
		Object modelObject = modelSet.getModel(Common.UML_MODEL_KEY);
		// Gives null when the UML model entry is not a base model, its resource is not a UML
		// resource or no top-level content is a package. Only the first package found is used.
		if (modelObject instanceof AbstractBaseModel) {
			AbstractBaseModel abm = (AbstractBaseModel)modelObject;
			Resource rs = abm.getResource();
			if (rs instanceof UMLResource) {
				UMLResource umlResource = (UMLResource)rs;
				List<EObject> eObjects = umlResource.getContents();
				for (EObject eObject : eObjects) {
					if (eObject instanceof org.eclipse.uml2.uml.Package) {
						return (org.eclipse.uml2.uml.Package)eObject;
					}
				}
			}
		}
		return null;
	}
}
