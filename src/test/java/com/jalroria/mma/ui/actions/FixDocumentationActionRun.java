package com.jalroria.mma.ui.actions;

import static com.jalroria.mma.TestModels.press;

import com.jalroria.mma.api.FixDocumentationRun;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.preferences.MetaModelAgentPreferencePage;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * Runs in the plug-in's workbench (FixDocumentationTest starts it as an application of the test fragment, with the
 * RSA tool adapter): the MetaModelAgent preference page, with its real-time field checked and applied, then the
 * Utilities menu's FixDocumentationReferencesAction on FixDocumentationRun's model, its dialog answered Run and its
 * report OK as a user would. Prints whether the page has the field, the element access chosen after it, and whether
 * the comment annotates Pump afterwards.
 */
public class FixDocumentationActionRun extends FixDocumentationRun {
	private static final String REAL_TIME = "Enable real-time modeling support (decreases performance)";

	private boolean answering = true;

	@Override
	protected void fix() {
		PlatformUI.createAndRunWorkbench(PlatformUI.createDisplay(), new WorkbenchAdvisor() {
			@Override
			public String getInitialWindowPerspectiveId() {
				return "com.jalroria.mma.ui.perspectives.MetaModelAgent";
			}

			@Override
			public void postStartup() {
				Display display = Display.getCurrent();
				Shell shell = new Shell(display);
				MetaModelAgentPreferencePage page = new MetaModelAgentPreferencePage();
				page.createControl(shell);
				Button realTime = find(shell);
				System.out.println("REAL-TIME FIELD " + (realTime != null));
				if (realTime != null) {
					realTime.setSelection(true);
					page.performOk();
				}
				System.out.println("ELEMENT ACCESS " + ToolAccessRegistry.getModelAccessor().getClass().getSimpleName());
				shell.dispose();

				answer(display);
				new FixDocumentationReferencesAction(model).run();
				answering = false;
				System.out.println("ANNOTATES " + comment.getAnnotatedElements().contains(pump));
				System.out.println("DOCUMENTED");
				display.asyncExec(() -> PlatformUI.getWorkbench().close());
			}
		});
	}

	/** Presses Run, then OK, in the dialogs the action opens, while it runs. */
	private void answer(Display display) {
		display.timerExec(200, () -> {
			for (Shell shell : display.getShells()) {
				press(shell, "Run");
				press(shell, "OK");
			}
			if (answering) {
				answer(display);
			}
		});
	}

	private static Button find(Control control) {
		if (control instanceof Button && REAL_TIME.equals(((Button) control).getText())) {
			return (Button) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Button button = find(child);
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}
}
