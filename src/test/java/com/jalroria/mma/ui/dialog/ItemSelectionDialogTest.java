/*
 * Opens the dialog without blocking, then drives it by calling its listeners directly instead of
 * clicking buttons, reading the result after each step.
 */
package com.jalroria.mma.ui.dialog;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Choosing the visible items: an available item is added, moved up, and Reset restores the
 * initial choice.
 */
class ItemSelectionDialogTest {

	@Test
	void itemIsAddedMovedUpAndReset() {
		Shell shell = new Shell(Display.getDefault());
		try {
			List visible = Arrays.asList("Name", "Kind");
			List available = Arrays.asList("Owner");
			// The same two lists are passed twice; after Reset the result equals these starting
			// visible items.
			ItemSelectionDialog dialog = new ItemSelectionDialog(shell, "Columns", "columns", visible, available, visible, available);
			dialog.setBlockOnOpen(false);
			dialog.open();

			// For the move up to give Name, Owner, Kind, the transfer must have placed Owner after
			// Kind and left it selected.
			dialog.availableList.selectItems(Arrays.asList("Owner"));
			new TransferListener(dialog, dialog.availableList, dialog.visibleList).widgetSelected(null);
			new MoveUpListener(dialog).widgetSelected(null);

			assertArrayEquals(new Object[] {"Name", "Owner", "Kind"}, dialog.getResult());
			// Reset is enabled here and disabled again once the initial choice is restored.
			assertTrue(dialog.resetButton.getEnabled());

			new ResetListener(dialog).widgetSelected(null);

			assertArrayEquals(new Object[] {"Name", "Kind"}, dialog.getResult());
			assertFalse(dialog.resetButton.getEnabled());
			dialog.close();
		} finally {
			shell.dispose();
		}
	}
}
