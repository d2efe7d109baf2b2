package com.jalroria.mma.ui.attr;

import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * This class implements attribute editing for simple text values -
 * using a single line text field.
 */
class TextEditor extends AttributeEditor {

	/**
	 * The text editor used to show the value.
	 */
	private final Text textField;

	/**
	 * The current value being shown.
	 */
	private String currentValue;
	
	/**
	 * Creates an editor panel for simple text values.
	 * 
	 * @param parent Parent composite for controls.
	 * @param background Control background color.
	 * @param host Field editor host for the editor.
	 * @param context Editor context.
	 */
	TextEditor(Composite parent, Color background,
			MarkFieldEditor host, EditorContext context, EditorValueListener callback) {
		super(parent, background, host, context, callback);
		
		textField= new Text(parent, SWT.BORDER  | SWT.SINGLE);
		// Top alignment without vertical grab keeps the single-line field at its natural height.
		GridData layoutData = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);
		layoutData.widthHint = 150;
		textField.setLayoutData(layoutData);
		final EditorFocusListener focusListener = new EditorFocusListener(this, context.getListeners());
		textField.addFocusListener(focusListener);
		// The focus listener is also registered for disposal; isCommitOnDispose tells whether a
		// commit is due then.
		textField.addDisposeListener(focusListener);
		textField.addModifyListener(new ModifyTextListener(this));
	}

	@Override
	public void setValue(Object value) {
		currentValue = ModelElementAccess.toDisplayString(value); 
		// Skips setText when the text already matches, so the ModifyTextListener is not notified
		// needlessly.
		if (!currentValue.equals(textField.getText())) {
			textField.setText(currentValue);
		}
	}

	@Override
	protected boolean isCommitOnDispose() {
		// True only when the field differs from the last value set. setValue must have run first,
		// since currentValue starts null.
		if (currentValue.equals(textField.getText())) {
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		textField.setEnabled(enabled);
	}

	@Override
	boolean isEnabled() {
		return textField.isEnabled();
	}

	@Override
	protected void setBackgroundFor(RuleLevel level) {
		textField.setBackground(imageCache.getStatusColor(level));
	}

	@Override
	protected void setControlVisible(boolean visible) {
		textField.setVisible(visible);
	}

	@Override
	protected void dispose() {
		textField.dispose();
		super.dispose();
	}

	@Override
	public Object getValue() {
		// The text is converted according to the host's kind rather than returned as a raw string.
		return ModelElementAccess.parseMarkValue(host.getKind(), textField.getText());
	}

	@Override
	void relayout() {
		super.relayout();
	}

	@Override
	void setFocus() {
		textField.setFocus();
	}
	
	@Override
	public void onActivate() {
		// Selects all text so typing replaces it; empty text gives the selection (0, 0).
		textField.setSelection(0, textField.getText().length());
	}

	@Override
	protected Control getControl() {
		return textField;
	}
}
