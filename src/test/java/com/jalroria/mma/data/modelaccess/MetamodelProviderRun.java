package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.TestModels;
import com.jalroria.mma.api.IMetamodelProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.UMLFactory;

/**
 * Runs in the plug-in (MetamodelProviderTest starts it in Eclipse as an application of this test
 * fragment). The fragment also contributes this class as a metamodel provider, which names the
 * workspace metamodel demo/Plants.uml for every element; the plug-in loads the providers at start.
 * Saves that metamodel in the workspace and prints the libraries of a model.
 */
public class MetamodelProviderRun implements IApplication, IMetamodelProvider {
	private static final String PLANTS = "platform:/resource/demo/Plants.uml";

	@Override
	public Object start(IApplicationContext context) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo");
		project.create(null);
		project.open(null);
		Model plants = UMLFactory.eINSTANCE.createModel();
		plants.setName("Plants");
		Resource resource = new ResourceSetImpl().createResource(URI.createURI(PLANTS));
		resource.getContents().add(plants);
		resource.save(null);

		List names = new ArrayList();
		for (Object library : ModelElementHelper.getLibraries(TestModels.createModel("Site"))) {
			names.add(((NamedElement) library).getName());
		}
		System.out.println("LIBRARIES " + names);
		System.out.println("PROVIDED");
		return IApplication.EXIT_OK;
	}

	@Override
	public void stop() {
	}

	@Override
	public String getMetaModel(EModelElement element) {
		return PLANTS;
	}

	@Override
	public String[] getAllMetaModels() {
		return new String[] { PLANTS };
	}
}
