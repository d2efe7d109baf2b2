package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.tooladapters.IUIAccess.ITextEditor;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.TextEditorWidget;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Edits one property value as text. The documentation mark gets the modelling tool's
 * documentation editor; every other property a plain text editor. After Cancel, getValue
 * returns the value passed in.
 */
public class TextEditorDialog extends Dialog {
	private final PropertyDefinition property;
	private String value;
	private ITextEditor editor;

	public static TextEditorDialog create(PropertyDefinition property, String currentValue) {
		return new TextEditorDialog(CommonUi.getActiveShell2(), property, currentValue);
	}

	private TextEditorDialog(Shell shell, PropertyDefinition property, String currentValue) {
		super(shell);
		this.property = property;
		this.value = currentValue;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText("Edit property");
		Composite topLevel = (Composite) super.createDialogArea(parent);
		Label label = new Label(topLevel, SWT.NONE);
		label.setText("Edit the value of the " + property.getMarkKind().getLabel() + " property");
		int style = SWT.WRAP | SWT.MULTI | SWT.BORDER;
		if (UmlMarkRegistry.documentationProperty.equals(property.getMarkKind())) {
			editor = CommonUi.createTextEditor2(topLevel, style);
		} else {
			editor = new TextEditorWidget(topLevel, false, style);
		}
		editor.setText(value);
		editor.setSize(300, 400);
		editor.initiate(null, null, null, null, new GridData(SWT.FILL, SWT.FILL, true, true));
		return topLevel;
	}

	@Override
	protected Point getInitialSize() {
		Point size = super.getInitialSize();
		return new Point(Math.max(convertHorizontalDLUsToPixels(300), size.x), Math.max(convertVerticalDLUsToPixels(150), size.y));
	}

	@Override
	protected void okPressed() {
		// read before the widgets are disposed
		value = editor.getText();
		super.okPressed();
	}

	public String getValue() {
		return value;
	}
}
