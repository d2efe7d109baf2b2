package com.jalroria.mma.ui.attr;

import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * This class implements attribute editing for false / true values -
 * using a check box.
 */
class CheckBoxEditor extends AttributeEditor {

	/**
	 * The editor control used.
	 */
	private final Button checkBox;

	/**
	 * Creates an editor panel for a check box for false / true values.
	 * 
	 * @param parent Parent composite for controls.
	 * @param background Control background color.
	 * @param host Field editor host for the editor.
	 * @param context Editor context.
	 */
	CheckBoxEditor(Composite parent, Color background,
			MarkFieldEditor host, EditorContext context, EditorValueListener callback) {
		super(parent, background, host, context, callback);
		checkBox = new Button(parent, SWT.CHECK);
		checkBox.addSelectionListener(new CheckBoxSelectionListener(this));
		GridData layoutData = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
		checkBox.setLayoutData(layoutData);
		EditorFocusListener focusListener = new EditorFocusListener(this, context.getListeners());
		checkBox.addFocusListener(focusListener);
		checkBox.setBackground(background);
	}

	@Override
	public void setValue(Object value) {
		// A null value leaves the check state unchanged rather than clearing it.
		if (value == null) {
			return;
		}
		boolean b = ModelElementAccess.toBoolean(value); 
		// The parent is laid out again only when the state actually changes.
		if (b != checkBox.getSelection()) {
			checkBox.setSelection(b);
			parent.layout(true);
		}
	}

	@Override
	protected void setBackgroundFor(RuleLevel level) {
		// nothing
	}

	@Override
	protected void setControlVisible(boolean visible) {
		checkBox.setVisible(visible);
	}

	@Override
	public void setEnabled(boolean enabled) {
		checkBox.setEnabled(enabled);
	}

	@Override
	public boolean isEnabled() {
		return checkBox.isEnabled();
	}

	@Override
	protected void dispose() {
		checkBox.dispose();
		super.dispose();
	}

	@Override
	public Object getValue() {
		// Returns the autoboxed selection directly, without conversion through the host kind.
		return checkBox.getSelection();
	}

	@Override
	public void setFocus() {
		checkBox.setFocus();
	}

	@Override
	protected Control getControl() {
		return checkBox;
	}	
	
}
