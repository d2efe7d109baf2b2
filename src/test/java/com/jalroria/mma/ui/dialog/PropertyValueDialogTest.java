/*
 * Builds a multi-valued string property over a standalone metaclass and opens no window. It sets
 * the dialog's table viewer, values and selection fields directly, then runs the add, move-up and
 * remove listeners one after another on the same value list. A second test checks that an unclosed
 * marker in a default keeps it from counting as a literal.
 */
package com.jalroria.mma.ui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.common.SimpleMarkKind;
import com.jalroria.mma.data.definition.StorageScope;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.definition.ValueType;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The value list of the multi-valued property editor: Add inserts the property's default after the
 * selected row, Move Up swaps it with the row above, Remove closes the gap; the values keep their
 * positions 0..n-1 throughout.
 */
class PropertyValueDialogTest {

	@Test
	void valuesAreInsertedMovedAndRemovedInPlace() {
		Shell shell = new Shell(Display.getDefault());
		try {
			Metaclass block = new Metaclass(new MetaModel("Model", ""), ItemKind.ITEM, "Block", "", false, false, false,
					false, false, false, "", false, false, false, StorageScope.DEFAULT);
			// The default value "new" is what the Add listener inserts.
			PropertyDefinition tags = new PropertyDefinition(block, null, ValueType.STRING,
					new SimpleMarkKind("tags", MarkType.STRING), RuleLevel.RULE, "Tags", "tags", "new", "", 0, 5,
					false, false, null);
			PropertyValueDialog dialog = new PropertyValueDialog(shell, null, tags, null, null,
					Arrays.asList("a", "b", "c"), false);
			// The dialog is never opened, so its viewer is made on the test shell; the selections
			// below hold positions, not values, so 1 selects b.
			dialog.tableViewer = new TableViewer(shell);
			dialog.tableViewer.setContentProvider(new IndexContentProvider());
			dialog.tableViewer.setInput(dialog.values);

			// Position 1 is b, so the default goes in at position 2: a, b, new, c.
			dialog.selection = new StructuredSelection(1);
			new AddButtonListener(dialog).widgetSelected(null);
			assertEquals(List.of("a", "b", "new", "c"), dialog.getValues());

			// The viewer's selection after Add must point at the inserted row, position 2, for
			// Move Up to swap new with b.
			dialog.selection = dialog.tableViewer.getSelection();
			new MoveUpListener(dialog).widgetSelected(null);
			assertEquals(List.of("a", "new", "b", "c"), dialog.getValues());

			// Removing position 0 drops a and shifts the rest down to positions 0 to 2.
			dialog.selection = new StructuredSelection(0);
			new RemoveButtonListener(dialog).widgetSelected(null);
			assertEquals(List.of("new", "b", "c"), dialog.getValues());
		} finally {
			shell.dispose();
		}
	}

	/** A default whose {PARENT. marker is never closed is a pattern, not a wrapped literal. */
	@Test
	void aDefaultWithAnUnclosedMarkerIsNoLiteral() {
		Metaclass block = new Metaclass(new MetaModel("Model", ""), ItemKind.ITEM, "Block", "", false, false, false,
				false, false, false, "", false, false, false, StorageScope.DEFAULT);
		// The default opens a {PARENT. marker with no closing brace, unlike the plain "new" above.
		PropertyDefinition label = new PropertyDefinition(block, null, ValueType.STRING,
				new SimpleMarkKind("label", MarkType.STRING), RuleLevel.RULE, "Label", "label", "x{PARENT.name", "", 0, 1,
				false, false, null);
		assertFalse(label.isLiteral());
	}
}
