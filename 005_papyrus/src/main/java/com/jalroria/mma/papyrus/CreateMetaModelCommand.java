/*
 * Creates a new UML Model as the root element and marks it as a meta model by applying the MMA
 * profile and then its metaModel stereotype.
 */
package com.jalroria.mma.papyrus;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.papyrus.uml.diagram.common.commands.ModelCreationCommandBase;
import org.eclipse.papyrus.uml.tools.utils.PackageUtil;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLFactory;

//Create Command
public class CreateMetaModelCommand extends ModelCreationCommandBase {
	
	@Override
	protected EObject createRootElement() {

        org.eclipse.uml2.uml.Model metaModel = UMLFactory.eINSTANCE.createModel();
        
		return metaModel;
	}
	
	@Override
	protected void initializeModel(EObject owner) {
		// The model must already sit in a resource here, because the profile is loaded into that
		// resource's resource set.
		super.initializeModel(owner);
		//Apply the MMA profile and its metaModel stereotype to the new model
		org.eclipse.uml2.uml.Package model = (org.eclipse.uml2.uml.Package) owner;
		
		Profile mmaProfile = (Profile) PackageUtil.loadPackage(URI.createURI(Common.MMA_PROFILE_URI), model.eResource().getResourceSet());
		// The stereotype is applied only when the profile loaded and applyProfile reported
		// success; otherwise the model stays unstereotyped.
		if (mmaProfile != null && PackageUtil.applyProfile(model, mmaProfile, true)) {
			Stereotype stereotype = model.getApplicableStereotype(Common.METAMODEL_STEREOTYPE);
			if (stereotype != null) {
				model.applyStereotype(stereotype);
			}
		}
	}
}
