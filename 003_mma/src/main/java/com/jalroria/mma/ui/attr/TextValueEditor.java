package com.jalroria.mma.ui.attr;

import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.Icons;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Allow editing of a string in a property field.
 * A text field with an edit button is created for editing the text.
 */
class TextValueEditor extends AttributeEditor {

	/**
	 * Initialize with a text mark.
	 * @param parent Parent of this attribute editor
	 * @param background Background color of text field
	 * @param host The hosting mark field editor
	 * @param context The context for the attribute
	 * @param marksToSkip Sub objects that should not be
	 * included in this panel, e.g. those shown in a separate
	 * tab or panel
	 */
	TextValueEditor(Composite parent, Color background, MarkFieldEditor host, EditorContext context, EditorValueListener marksToSkip) {
		// An editable text beside a button that opens a larger text editor.
		super(parent, background, host, context, marksToSkip);

		this.container = new Composite(parent, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false));
		container.setBackground(background);
		GridLayout containerLayout = new GridLayout(2, false);
		containerLayout.makeColumnsEqualWidth = false;
		containerLayout.marginBottom = -6;
		containerLayout.marginTop = -5;
		containerLayout.marginLeft = -5;
		containerLayout.marginRight = -6;
		container.setLayout(containerLayout);

		this.textField = new Text(container, SWT.BORDER | SWT.SINGLE);
		this.textField.setEditable(true);
		this.textField.setBackground(imageCache.getBackgroundColor());

		GridData gridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		gridData.widthHint = 150;
		this.textField.setLayoutData(gridData);
		this.textField.addFocusListener(new EditorFocusListener(this, context.getListeners()));
		// Typing is reported through the modify listener.
		this.textField.addModifyListener(new ModifyTextListener(this));

		this.editButton = new Button(container, SWT.PUSH);
		final Image editImage = Icons.EDIT_TEXT.createImage();
		this.editButton.setImage(editImage);
		this.editButton.addDisposeListener(e -> editImage.dispose());
		this.editButton.setToolTipText("Open text editor");
		this.editButton.setLayoutData(new GridData(SWT.RIGHT, GridData.CENTER, false, false));
		this.editButton.setBackground(background);
	}

	@Override
	public void setValue(Object value) {
		// Any value is shown as text, so getValue always returns a String.
		String tempString = ModelElementAccess.toDisplayString(value);
		this.textField.setText(tempString);
	}

	/**
	 * Enable or disable editing of this field.
	 * @param enabled <code>True</code> to enable the field
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// Button and text are toggled together; isEnabled reads the button.
		this.editButton.setEnabled(enabled);
		this.textField.setEnabled(enabled);
	}

	@Override
	public boolean isEnabled() {
		return this.editButton.isEnabled();
	}

	@Override
	protected void setBackgroundFor(RuleLevel state) {
		this.textField.setBackground(imageCache.getStatusColor(state));
	}

	/**
	 * Show or hide the editor.
	 * @param state <code>True</code> to show the editor.
	 */
	@Override
	protected void setControlVisible(boolean state) {
		this.textField.setVisible(state);
		this.editButton.setVisible(state);
	}

	/**
	 * Free all resources used by this editor.
	 * Should be called when this editor is not used anymore.
	 */
	@Override
	protected void dispose() {
		// Disposing the container also disposes the text and button.
		this.container.dispose();
		super.dispose();
	}

	/**
	 * Get the value of this editor.
	 * @return Value
	 */
	@Override
	public Object getValue() {
		// Returns the live text, including typing that has not been stored yet.
		return this.textField.getText();
	}

	/**
	 * Associate this model element field with a mark from the
	 * metamodel and attach the listener of the edit button.
	 * @param mark The meta mark
	 * @param noFocus Passed on to the base implementation
	 */
	@Override
	public void bindMark(PropertyDefinition mark, boolean noFocus) {
		// The listener holds the mark, so a different mark needs a new listener. The old listener
		// is removed first so only one stays attached.
		if (mark != null && !mark.equals(this.currentMark)) {
			if (this.editListener != null) {
				this.editButton.removeSelectionListener(this.editListener);
			}
			this.editListener = new TextEditListener(this, mark);
			this.editButton.addSelectionListener(this.editListener);
		}
		super.bindMark(mark, noFocus);
	}

	/**
	 * Delegates to the base implementation.
	 */
	@Override
	public void relayout() {
		super.relayout();
	}

	/**
	 * @return Control
	 */
	@Override
	protected Control getControl() {
		return this.textField;
	}

	final Text textField;
	private final Button editButton;
	private final Composite container;
	/**
	 * Last result of the text editor dialog, written by the edit listener.
	 */
	String editedText;
	private TextEditListener editListener = null;
}
