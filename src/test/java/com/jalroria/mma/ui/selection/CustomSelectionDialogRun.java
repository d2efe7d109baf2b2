/*
 * Builds a throwaway metamodel with two metaclasses and opens the selection dialog over them
 * without blocking. It then presses Select All and Deselect All on the dialog's shell. After each
 * step it prints the sorted chosen names and whether OK is enabled, and the test matches these
 * lines.
 */
package com.jalroria.mma.ui.selection;

import static com.jalroria.mma.TestModels.press;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.StorageScope;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs in the plug-in (CustomSelectionDialogTest starts it as an application of this test fragment;
 * the selector's guidance formatter needs the plug-in): 002's custom selection dialog over two
 * metaclasses, pressing Select All and Deselect All. Prints the chosen items and OK's state.
 */
public class CustomSelectionDialogRun implements IApplication {

	private static Metaclass metaclass(MetaModel model, String name) {
		Metaclass metaclass = new Metaclass(model, ItemKind.ITEM, name, "", false, false, false, false,
				false, false, "", false, false, false, StorageScope.DEFAULT);
		model.addMetaclass(metaclass);
		return metaclass;
	}

	private static void print(String step, ItemSelectionDialog dialog) {
		List names = new ArrayList();
		for (Object item : dialog.getSelectedItems()) {
			names.add(((Metaclass) item).getName());
		}
		// A null comparator sorts by natural order, so the printed list, such as [Block, Port],
		// does not depend on the order getSelectedItems returns.
		names.sort(null);
		System.out.println(step + " CHOSEN " + names + " OK " + dialog.getButton(IDialogConstants.OK_ID).getEnabled());
	}

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			MetaModel model = new MetaModel("Model", "");
			Set candidates = new HashSet();
			candidates.add(metaclass(model, "Block"));
			candidates.add(metaclass(model, "Port"));
			ItemSelectionDialog dialog = new ItemSelectionDialog(shell, "Custom Selection", candidates, new HashSet());
			// With blocking off, open returns once the dialog is shown, so the steps below act on
			// the live dialog instead of waiting for it to close.
			dialog.setBlockOnOpen(false);
			dialog.open();
			print("OPENED", dialog);
			press(dialog.getShell(), "Select All");
			print("ALL", dialog);
			press(dialog.getShell(), "Deselect All");
			print("NONE", dialog);
			dialog.close();
		} finally {
			// Disposing the parent shell also disposes the dialog's shell when an exception
			// skipped close.
			shell.dispose();
		}
		// The test waits for this exact line before checking the output.
		System.out.println("CUSTOM SELECTION DONE");
		return IApplication.EXIT_OK;
	}

	@Override
	public void stop() {
	}
}
