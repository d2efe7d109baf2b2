/*
 * Edits a property as a single-line text box with a browse button beside it, in a two-column
 * panel. Typing is tracked by a ValueModifyListener and focus by a ValueFocusListener. The browse
 * button gets its BrowseSelectionListener only in setItem, which rebuilds it for each new
 * property; that listener reads textField, panel and currentValue directly and writes the dialog
 * result back through setValue.
 */
package com.jalroria.mma.ui.attributes;

import com.jalroria.mma.data.common.Aggregation;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/** A wrapper of a single line text field. */
class TextValueField extends AttributeEditor {

	/**
	 * Package-visible so that BrowseSelectionListener can read and set the text.
	 */
	final Text textField;
	
	private final Button browseButton;

	final Composite panel;

	/**
	 * Remembered so that setItem can detach it before attaching one for a new property.
	 */
	private BrowseSelectionListener browseListener = null;

	/**
	 * Default constructor.
	 * 
	 * @param parent
	 *            Parent composite.
	 * @param bgColor
	 *            Field background color.
	 * @param info
	 *            Editor options.
	 * @param recover
	 *            Attribute context.
	 * @param context
	 *            Editor context.
	 */
	TextValueField(Composite parent, Color bgColor, EditorOptions info, AttributeContext recover, EditorContext context) {
		super(parent, bgColor, info, recover, context);

		panel = new Composite(parent, SWT.NONE);
		GridData gd1 = new GridData(SWT.FILL, SWT.TOP, true, false);
		panel.setLayoutData(gd1);
		
		panel.setBackground(bgColor);
		GridLayout lay = new GridLayout(2, false);
	     lay.makeColumnsEqualWidth = false;
	     lay.marginWidth = 0;
	     lay.marginHeight = 0;
	     panel.setLayout( lay);
		
		// text field
		textField = new Text(panel, SWT.BORDER | SWT.SINGLE);
		textField.setEditable(true);
		textField.setBackground(colorRegistry.getEditBackground());
		GridData gd2 = new GridData(SWT.FILL, SWT.CENTER, true, true);
		// The width hint comes from editWidth in the base class.
		gd2.widthHint = editWidth;
		textField.setLayoutData(gd2);

		textField.addFocusListener(new ValueFocusListener(TextValueField.this, recover.getListeners()));
		// modify listener
		textField.addModifyListener(new ValueModifyListener(TextValueField.this));

		browseButton = createBrowseButton(panel);

	}

	@Override
	public void setValue(Object value) {
		// keyOf turns the value into text. getValue reads the text back, so the text box itself
		// holds the value.
		String s = ModelElementAccess.keyOf(value);
		textField.setText(s);
	}

	/**
	 * Both controls change together, and isEnabled reports the button's state.
	 */
	public void setEnabled(boolean enabled) {
		browseButton.setEnabled(enabled);
		textField.setEnabled(enabled);
	}

	public boolean isEnabled() {
		return browseButton.isEnabled();

	}

	protected void applyColor(Aggregation colorInfo) {
		textField.setBackground(colorRegistry.colorFor(colorInfo));
	}

	protected Control getEditControl() {
		return textField;
	}

	protected void setControlsVisible(boolean visible) {
		textField.setVisible(visible);
		browseButton.setVisible(visible);
	}

	protected void dispose() {
		panel.dispose();
		super.dispose();
	}

	public Object getValue() {
		return textField.getText();
	}

	/**
	 * Set by BrowseSelectionListener to the dialog result before it compares that result with the
	 * text.
	 */
	String currentValue;

	@Override
	public void setItem(PropertyDefinition property, boolean force) {
		// A new listener is made only when the property changes, because the browse listener
		// captures the property when it is created; a null or equal property keeps the old
		// listener.
		if (property != null && !property.equals(this.property)) {
			if (browseListener != null) {
				browseButton.removeSelectionListener(browseListener);
			}
			browseListener = new BrowseSelectionListener( TextValueField.this,
					property);
			browseButton.addSelectionListener(browseListener);
		}
		super.setItem(property, force);
	}

	@Override
	public void refresh() {
		super.refresh();
	}

}
