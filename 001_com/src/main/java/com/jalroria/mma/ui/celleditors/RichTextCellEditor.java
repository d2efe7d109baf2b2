/*
 * Table cell editor whose button opens a property-editing dialog for one mark kind and returns the
 * edited text as the new cell value. The button's tooltip promises a rich-text editor only when
 * the mark is the documentation property and the tool supports formatted text.
 */
package com.jalroria.mma.ui.celleditors;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.dialogs.EditPropertyDialog;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

class RichTextCellEditor extends DialogCellEditor {
	private final MarkKind markKind;
	
	public RichTextCellEditor(Table table, MarkKind markKind) {
		super(table);
		this.markKind = markKind;
	}
	
	@Override
	protected Button createButton(Composite parent) {
		Button result = new Button(parent, SWT.DOWN);
		result.setImage(ImageRegistry.getInstance().editImage.getImage());
		// Both conditions must hold; any other mark kind, or a tool without formatted text, gets
		// the plain-text tooltip.
		if (UmlMarkRegistry.documentationProperty.equals(markKind) &&
				ToolAccessRegistry.getUIAccess().isFormattedTextSupported()) {
			result.setToolTipText("Open rich-text editor");
		} else {
			result.setToolTipText("Open text editor");
		}
		return result;
	}
	
	/**
	 * The current cell value is cast to String, so the editor expects text; the dialog's value
	 * after it closes becomes the new cell value.
	 */
	protected Object openDialogBox(Control cellEditorWindow) {
		// launch a dialog for editing and wait for completion
		final EditPropertyDialog dialog = EditPropertyDialog.create(markKind, (String) getValue());
		dialog.open();
		return dialog.getValue();
	}
}
