package com.jalroria.mma.ui.wizards;

import static com.jalroria.mma.TestModels.press;

import com.jalroria.mma.api.BatchValidationRun;
import com.jalroria.mma.ui.common.ActivationDialogs;

import java.util.Arrays;

import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Property;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * Runs in a workbench of the plug-in (GuidedActivationTest starts it as an application of the test fragment), on
 * BatchValidationRun's models: Guided Activation of the unconnected model Plant (its page, then Finish), and the
 * activation of Plant with the metamodel once its Block's name attribute has lost its rule. Prints the page's
 * metamodels, the title and kind of each message dialog (closed as it opens) and what the activation of the broken
 * metamodel returned or threw.
 */
public class GuidedActivationRun extends BatchValidationRun {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		super.start(context);
		Display display = PlatformUI.createDisplay();
		closeMessageDialogs(display);
		PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			@Override
			public String getInitialWindowPerspectiveId() {
				return "com.jalroria.mma.ui.perspectives.MetaModelAgent";
			}

			@Override
			public void postStartup() {
				display.asyncExec(() -> {
					try {
						GuidedWizardDialog dialog = new GuidedWizardDialog(display.getActiveShell(), new GuidedActivationWizard(model));
						dialog.setBlockOnOpen(false);
						dialog.open();
						System.out.println("PAGE " + Arrays.asList(((MetaModelSelectionPage) dialog.getCurrentPage()).combo.getItems()));
						press(dialog.getShell(), "&Finish");
						((Property) ((Class) metamodel.getOwnedType("Block")).getOwnedAttribute("name", null)).setDefaultValue(null);
						System.out.println("BROKEN " + ActivationDialogs.activate(model, metamodel));
					} catch (RuntimeException e) {
						e.printStackTrace();
						System.out.println("THROWN " + e);
					}
					System.out.println("GUIDED DONE");
					PlatformUI.getWorkbench().close();
				});
			}
		});
		return EXIT_OK;
	}

	/** Every 100 ms: prints and closes the message dialogs that are open. */
	private static void closeMessageDialogs(Display display) {
		display.timerExec(100, () -> {
			for (Shell shell : display.getShells()) {
				if (shell.getData() instanceof MessageDialog) {
					System.out.println("DIALOG " + shell.getText());
					System.out.println("DIALOG KIND " + kind((MessageDialog) shell.getData()) + " " + shell.getText());
					((MessageDialog) shell.getData()).close();
				}
			}
			closeMessageDialogs(display);
		});
	}

	/** The kind of the dialog, told by its image. */
	private static String kind(MessageDialog dialog) {
		Image image = dialog.getImage();
		return image == dialog.getErrorImage() ? "ERROR" : image == dialog.getWarningImage() ? "WARNING"
				: image == dialog.getInfoImage() ? "INFORMATION" : "OTHER";
	}
}
