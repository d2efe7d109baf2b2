package com.jalroria.mma.ui.wizards;

import static com.jalroria.mma.TestModels.press;

import com.jalroria.mma.api.BatchValidationRun;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.ui.attr.MetaModelPropertyPanel;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs in the plug-in (NewModelTest starts it as an application of this test fragment), on the RSA adapter: the
 * new-model wizard behind its licence check, as NewModelWizardNode.getWizard makes it once the check has passed, with
 * BatchValidationRun's metamodel Blocks, root System, folder /demo; Finish for each name typed on the model file page;
 * then whether the wizard page's property panel, made for an element without a metaclass, has all its rows enabled.
 */
public class NewModelRun extends BatchValidationRun {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		super.start(context);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo");
		project.create(null);
		project.open(null);
		EModelElement blocks = (EModelElement) model.eResource().getResourceSet().getResource(URI.createURI("test:/blocks.uml"), false).getContents().get(0);
		// The model file page's root kinds, the first by name chosen: System.
		Metaclass root = (Metaclass) ModelUtils.sortedByName(ModelUtils.selectNamedItems(mmaMetamodel)).get(0);
		Shell shell = new Shell(Display.getDefault());
		for (String name : new String[] { "MyModel", "Other.emx" }) {
			MarkValidator validator = new MarkValidator(ActivationManager.getInstance(), mmaMetamodel, null, false);
			CreateModelWizard wizard = new CreateModelWizard(blocks, root, validator, project, name);
			WizardDialog dialog = new WizardDialog(shell, wizard);
			dialog.setBlockOnOpen(false);
			dialog.open();
			press(dialog.getShell(), "&Finish");
			System.out.println("CREATED " + name + " " + root.getName() + " " + wizard.created);
		}
		// The wizard page's property panel, made for an element without a metaclass: it shows only its message.
		try {
			System.out.println("PANEL WITHOUT METACLASS ALL ENABLED "
					+ new MetaModelPropertyPanel(shell, true, 2, null, null, model, null, null, null, null, null).allEnabled());
		} catch (RuntimeException e) {
			System.out.println("PANEL WITHOUT METACLASS THROWN " + e);
		}
		shell.dispose();
		System.out.println("NEW MODELS " + java.util.Arrays.toString(project.members()));
		return IApplication.EXIT_OK;
	}
}
