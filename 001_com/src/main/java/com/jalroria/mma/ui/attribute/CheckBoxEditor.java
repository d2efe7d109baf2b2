package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Edits a boolean attribute with one check box. Status coloring is not applied.
 */
class CheckBoxEditor extends AttributeEditor {

	private final Button checkBox;

    CheckBoxEditor(Composite attributeBox, Color attribRowBgColor, EditorState state, EditContext modelContext, EditorListener listener) {
        super(attributeBox, attribRowBgColor, state, modelContext, listener);

        checkBox = new Button(attributeBox, SWT.CHECK);
		checkBox.addSelectionListener(new ValueSelectionListener(this));
		GridData gridData = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
		checkBox.setLayoutData(gridData);
		checkBox.addFocusListener(new FocusUpdater(this, modelContext.getSelected()));
	}

    /**
     * Sets the value of the {@link #checkBox} with a boolean value or with a String that represents a boolean value.
     *
     * @param inputValue
     *            the value to show; {@code null} is ignored
     */
    @Override
    public void setValue(final Object inputValue) {
        if (inputValue == null) { return; }

        // Here we can handle any representation of a boolean value and produce a pure boolean value:
        boolean aBoolean = ModelElementAccess.toBoolean(inputValue);

        // change the checkbox state
        if (aBoolean != checkBox.getSelection()) {
            checkBox.setSelection(aBoolean);
            parent.layout(true);
        }
    }

	@Override
	protected void setStatusColor(Severity severity) {
		// No coloring of check box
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
		// Returns a boxed Boolean.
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
