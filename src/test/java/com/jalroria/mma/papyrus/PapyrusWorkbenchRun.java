package com.jalroria.mma.papyrus;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.ui.preferences.PreferenceKeys;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.papyrus.infra.core.resource.ModelSet;
import org.eclipse.papyrus.infra.core.resource.ModelsReader;
import org.eclipse.papyrus.uml.diagram.wizards.command.NewPapyrusModelCommand;
import org.eclipse.papyrus.views.modelexplorer.ModelExplorerPageBookView;
import org.eclipse.papyrus.views.modelexplorer.ModelExplorerView;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.ide.IDE;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.UMLFactory;

/**
 * Runs the workbench of the plug-in started for Papyrus (PapyrusStartTest): makes a Papyrus model (shop.di, .uml,
 * .notation) in a project, opens it in the Papyrus editor, prints the models the tool adapter lists as opened and
 * those the Activation view's "Activate loaded models" offers, the source item of the adapter's selection once the
 * adapter has revealed the class Customer in the Model Explorer and once shop is selected there as a click does, the
 * explorer's context menu and the metamodels that the Guided Activation page opened from it offers, and closes the
 * workbench.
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
				shop.createOwnedClass("Customer", false);
				modelSet.getModel(ModelSet.UML_MODEL_ID).getResource().getContents().add(shop);
			}
		});
		modelSet.save(null);
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		IFile file = project.getFile("shop.di");
		// The question on opening shop (with its fallback library) is not asked: the run opens its dialogs itself.
		MetaModelAgentPlugin.getDefault().getPreferenceStore().setValue(PreferenceKeys.OPEN_ACTIVATION_KEY, "never");

		PlatformUI.createAndRunWorkbench(PlatformUI.createDisplay(), new WorkbenchAdvisor() {
			@Override
			public String getInitialWindowPerspectiveId() {
				return "com.jalroria.mma.ui.perspectives.MetaModelAgent";
			}

			@Override
			public void postStartup() {
				try {
					IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					IDE.openEditor(page, file);
					Model shop = null;
					for (Object model : ToolAccessRegistry.getModelAccess().getAllOpenedModels(null)) {
						shop = (Model) model;
						System.out.println("OPENED " + shop.getName());
					}
					System.out.println("LISTED");
					// the dialog that "Activate loaded models" opens
					printAndCloseDialogLater();
					for (IContributionItem item : page.showView("com.jalroria.mma.ui.views.ActivationView").getViewSite().getActionBars().getToolBarManager().getItems()) {
						if ("com.jalroria.mma.activation.activate.selection".equals(item.getId())) {
							((ActionContributionItem) item).getAction().run();
						}
					}
					ModelExplorerPageBookView explorer = (ModelExplorerPageBookView) page.showView("org.eclipse.papyrus.views.modelexplorer.modelexplorer");
					ToolAccessRegistry.getUIAccess().selectItemInExplorer(shop.getOwnedType("Customer"));
					System.out.println("REVEALED " + ((NamedElement) ToolAccessRegistry.getUIAccess().getSelection(page.getSelection()).getSourceItem()).getName());
					Tree tree = ((ModelExplorerView) ((IAdaptable) explorer.getCurrentPage()).getAdapter(IViewPart.class)).getCommonViewer().getTree();
					tree.setSelection(tree.getItem(0));
					tree.notifyListeners(SWT.Selection, new Event());
					System.out.println("SOURCE " + ((NamedElement) ToolAccessRegistry.getUIAccess().getSelection(page.getSelection()).getSourceItem()).getName());
					tree.getMenu().notifyListeners(SWT.Show, new Event());
					for (MenuItem menuItem : tree.getMenu().getItems()) {
						System.out.println("MENU " + menuItem.getText());
					}
					// the wizard that MetaModelAgent > Activate > Guided Activation... opens: its page's metamodels
					printAndCloseDialogLater();
					item(item(item(tree.getMenu(), "MetaModelAgent").getMenu(), "Activate").getMenu(), "Guided Activation...").notifyListeners(SWT.Selection, new Event());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Display.getCurrent().asyncExec(() -> PlatformUI.getWorkbench().close());
			}
		});
		return EXIT_OK;
	}

	/** Once the dialog that is about to open runs its event loop, prints its rows and closes it. */
	private static void printAndCloseDialogLater() {
		Display.getCurrent().asyncExec(() -> {
			for (Shell shell : Display.getCurrent().getShells()) {
				if (shell.getData() instanceof Dialog) {
					printRows(shell);
					shell.close();
				}
			}
		});
	}

	/** The item of the menu, once shown, labelled text. */
	private static MenuItem item(Menu menu, String text) {
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			if (item.getText().equals(text)) {
				return item;
			}
		}
		throw new IllegalStateException(text);
	}

	private static void printRows(Control control) {
		if (control instanceof Combo) {
			for (String item : ((Combo) control).getItems()) {
				System.out.println("OFFERED " + item);
			}
		} else if (control instanceof Table) {
			for (TableItem row : ((Table) control).getItems()) {
				System.out.println("OFFERED " + row.getText());
			}
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				printRows(child);
			}
		}
	}

	@Override
	public void stop() {
	}
}
