package com.jalroria.mma.papyrus;

import com.jalroria.mma.business.rules.ResourceUriRegistry;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.papyrus.infra.core.resource.ModelSet;
import org.eclipse.papyrus.infra.core.resource.ModelsReader;
import org.eclipse.papyrus.infra.core.services.ExtensionServicesRegistry;
import org.eclipse.papyrus.infra.core.services.ServicesRegistry;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Profile;

/**
 * Runs in the plug-in started for Papyrus (PapyrusStartTest): prints the tool of the loaded tool adapter, whether a
 * model that a Papyrus services registry loads (as the Papyrus editor does) is reported to the activation, and the
 * MMA profile found under its pathmap.
 */
public class PapyrusStartRun implements IApplication {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		String file = ((String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS))[0];
		ToolAccessRegistry.getModelAccess();
		System.out.println("TOOL " + ToolAccessRegistry.getRawToolName());

		ServicesRegistry registry = new ExtensionServicesRegistry("org.eclipse.papyrus.infra.core");
		registry.startRegistry();
		ModelSet modelSet = registry.getService(ModelSet.class);
		new ModelsReader().readModel(modelSet);
		modelSet.loadModels(URI.createFileURI(file));
		Model model = (Model) modelSet.getModel(ModelSet.UML_MODEL_ID).getResource().getContents().get(0);
		System.out.println("REPORTED " + model.getName() + " " + ResourceUriRegistry.getUri(model));

		Resource profile = new ResourceSetImpl().getResource(URI.createURI(Common.MMA_PROFILE_URI), true);
		System.out.println("PROFILE " + ((Profile) profile.getContents().get(0)).getName());
		return EXIT_OK;
	}

	@Override
	public void stop() {
	}
}
