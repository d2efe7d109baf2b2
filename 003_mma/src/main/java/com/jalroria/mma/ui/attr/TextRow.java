package com.jalroria.mma.ui.attr;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Shows simple text in a multi value field.
 */
class TextRow implements RowWidget {

	/**
	 * Creates a text widget in the multi value table.
	 * @param parent The multi value field
	 * @param parentComposite Parent widget (container for text)
	 * @param value The shown text
	 */
	TextRow(MultiValueEditor parent, Composite parentComposite, String value) {
		this.parent = parent;
		textField = new Text(parentComposite, SWT.SINGLE);
		// Read-only, but focus and modify events still reach the field.
		textField.setEditable(false);
		textField.addFocusListener(new EditorFocusListener(parent, parent.context.getListeners()));
		textField.addModifyListener(new ModifyTextListener(parent));
		final GridData gridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		// The text is 150 pixels wide and spans two grid columns.
		gridData.widthHint = 150;
		gridData.horizontalSpan = 2;
		textField.setLayoutData(gridData);
		// Set last, after the modify listener is attached, so setting the text already fires it.
		textField.setText(value);
	}

	/**
	 * @param c The new background color
	 */
	@Override
	public void setBackground(Color c) {
		parent.parent.setBackground(parent.background);
		// Only colours the text while it is not disposed.
		if (!textField.isDisposed()) {
			textField.setBackground(c);
		}
	}

	/**
	 * @param b <code>True</code> to show row, <code>false</code> to hide it
	 */
	@Override
	public void setVisible(boolean b) {
		textField.setVisible(b);
	}

	/**
	 * @return Returns the underlying control widget.
	 */
	@Override
	public Control getControl() {
		return textField;
	}

	final MultiValueEditor parent;
    protected final Text textField;

}
