package com.jalroria.mma.papyrus;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.papyrus.infra.core.resource.ModelSet;
import org.eclipse.papyrus.infra.core.resource.ModelsReader;
import org.eclipse.papyrus.uml.diagram.wizards.command.NewPapyrusModelCommand;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.ide.IDE;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLFactory;

/**
 * Runs the workbench of the plug-in started for Papyrus (PapyrusStartTest): makes a Papyrus model (shop.di, .uml,
 * .notation) in a project, opens it in the Papyrus editor, prints the models the tool adapter lists as opened, and
 * closes the workbench.
 */
public class PapyrusWorkbenchRun implements IApplication {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("shop");
		project.create(null);
		project.open(null);
		ModelSet modelSet = new ModelSet();
		new ModelsReader().readModel(modelSet);
		URI uri = URI.createFileURI(project.getLocation().append("shop.di").toString());
		modelSet.getTransactionalEditingDomain().getCommandStack().execute(new NewPapyrusModelCommand(modelSet, uri));
		modelSet.getTransactionalEditingDomain().getCommandStack().execute(new RecordingCommand(modelSet.getTransactionalEditingDomain(), "Model", "") {
			@Override
			protected void doExecute() {
				Model shop = UMLFactory.eINSTANCE.createModel();
				shop.setName("shop");
				modelSet.getModel(ModelSet.UML_MODEL_ID).getResource().getContents().add(shop);
			}
		});
		modelSet.save(null);
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		IFile file = project.getFile("shop.di");

		PlatformUI.createAndRunWorkbench(PlatformUI.createDisplay(), new WorkbenchAdvisor() {
			@Override
			public String getInitialWindowPerspectiveId() {
				return "com.jalroria.mma.ui.perspectives.MetaModelAgent";
			}

			@Override
			public void postStartup() {
				try {
					IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file);
					for (Object model : ToolAccessRegistry.getModelAccess().getAllOpenedModels(null)) {
						System.out.println("OPENED " + ((Model) model).getName());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("LISTED");
				Display.getCurrent().asyncExec(() -> PlatformUI.getWorkbench().close());
			}
		});
		return EXIT_OK;
	}

	@Override
	public void stop() {
	}
}
