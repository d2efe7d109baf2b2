package com.jalroria.mma.ui.attr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

/**
 * Read-only single-line string editor with a {@code "..."} button that opens a
 * dialog so the user can pick from the allowed values of the bound mark.
 *
 * <p>The text field is kept non-editable so the only way to change the value
 * is through the chooser.
 */
class TextDialogEditor extends AttributeEditor {

	/** Inner row container holding the text field column and the browse button. */
	final Composite container;

	/** The choices shown in the browse dialog; populated from the bound mark. */
	String[] choices;

	/** The text field showing the current value (kept non-editable). */
	Text valueText;

	private final Composite valueArea;
	private final Button browseButton;
	private OpenDialogListener browseListener = null;

	/**
	 * Initializes a new instance of the TextDialogEditor class and creates the
	 * text field and, unless the property is read-only, the browse button.
	 *
	 * @param parent
	 *            the container the new widgets are added to
	 * @param background
	 *            the inherited tab background colour
	 * @param markEditor
	 *            the {@link MarkFieldEditor} bound to the property
	 * @param context
	 *            the {@link EditorContext} carrying the accessor and element pair
	 * @param valueListener
	 *            the callback fired when the value changes
	 */
	TextDialogEditor(final Composite parent, final Color background,
			final MarkFieldEditor markEditor, final EditorContext context,
			final EditorValueListener valueListener) {
		super(parent, background, markEditor, context, valueListener);

		// Choices start from the host's sorted items so the dialog has content before any mark is
		// bound; bindMark replaces them for each new mark.
		choices = toSortedStrings(markEditor.getSortedItems());

		container = new Composite(parent, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		container.setBackground(background);
		// Three columns, holding the value area and, unless read-only, the browse button. Negative
		// margins cancel the GridLayout default margins so the nested composites add no padding.
		GridLayout layout = new GridLayout(3, false);
		layout.marginBottom = -6;
		layout.marginTop = -6;
		layout.marginLeft = -5;
		layout.marginRight = -6;
		container.setLayout(layout);

		valueArea = new Composite(container, SWT.NONE);
		GridData valueAreaGD = new GridData(SWT.FILL, SWT.CENTER, true, false);
		valueAreaGD.widthHint = 150;
		valueArea.setLayoutData(valueAreaGD);
		GridLayout aLayout = new GridLayout(2, false);
		aLayout.marginBottom = -3;
		aLayout.marginTop = -3;
		aLayout.marginLeft = -5;
		aLayout.marginRight = -6;
		valueArea.setLayout(aLayout);

		valueText = new Text(valueArea, SWT.NONE);
		GridData l1GD = new GridData(SWT.FILL, SWT.CENTER, true, false);
		l1GD.widthHint = 150;
		valueText.setLayoutData(l1GD);
		// Non-editable, so the value changes only through the chooser dialog. The modify listener
		// still fires when setValue sets the text.
		valueText.setEditable(false);

		valueText.addModifyListener(new ModifyTextListener(this));
		// Read-only kinds get no browse button, so every later use of browseButton checks for
		// null.
		if (host.getKind().isReadOnly()) {
			this.browseButton = null;
		} else {
			this.browseButton = new Button(container, SWT.PUSH);
			this.browseButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
			this.browseButton.setText("..."); //$NON-NLS-1$
			this.browseButton.setBackground(background);
		}

		// Paint the value area with the tab background until a validity level is known.
		setBackgroundFor(null);
	}

	@Override
	public void setValue(final Object v) {
		String text = ModelElementAccess.formatValue(v, host.getKind());
		valueText.setText(text);
		this.valueText.setBackground(imageCache.getBackgroundColor());
		// This runs after the default colour is set. The text field is a child of valueArea, so it
		// ends up with the tab background and loses any earlier validity colouring.
		setBackgroundFor(null);
	}

	@Override
	public void setEnabled(final boolean enabled) {
		if (browseButton != null) {
			browseButton.setEnabled(enabled);
		}
		valueText.setEnabled(true);
	}

	/**
	 * Enablement is read from the browse button. A read-only editor has no button and reports
	 * disabled.
	 */
	@Override
	public boolean isEnabled() {
		if (browseButton != null) {
			return browseButton.isEnabled();
		}
		return false;
	}

	/**
	 * A null validity means no rule result, so the tab background is used. Otherwise the colour
	 * for that level is used.
	 */
	@Override
	protected void setBackgroundFor(final RuleLevel validity) {
		Color c = null;
		if (validity == null) {
			c = this.background;
		} else {
			c = imageCache.getStatusColor(validity);
		}

		// Colour the whole value-area subtree, not just the text, so the field and its container
		// never show different colours.
		applyBackgroundTree(valueArea, c);
	}

	/**
	 * Sets c on the control and, recursively, on every child of any Composite beneath it.
	 */
	private void applyBackgroundTree(final Control control, final Color c) {
		control.setBackground(c);
		if (control instanceof Composite) {
			Composite composite = (Composite) control;
			for (final Control element : composite.getChildren()) {
				applyBackgroundTree(element, c);
			}
		}
	}

	@Override
	protected void setControlVisible(final boolean visible) {
		valueText.setVisible(visible);
		if (browseButton != null) {
			browseButton.setVisible(visible);
		}
	}

	@Override
	protected void dispose() {
		// Disposing the container also disposes the text field and button it holds.
		container.dispose();
		super.dispose();
	}

	@Override
	public Object getValue() {
		String valueString = valueText.getText();
		// The displayed string is resolved back into a model value against the parent provider.
		return ModelHelper.findByName(context.getParentProvider(), host.getKind(), valueString);
	}

	@Override
	public void setFocus() {
		if (browseButton != null) {
			browseButton.setFocus();
		}
	}

	@Override
	public void bindMark(final PropertyDefinition mark, final boolean initialize) {
		// Only a different, non-null mark rebuilds the choices, default and listener. A null or
		// unchanged mark is just passed on.
		if ((mark != null) && (!mark.equals(currentMark))) {
			super.bindMark(mark, initialize);

			// Multi-flagged hosts offer their own items. Otherwise the candidates come from the
			// validator for the mark.
			if (host.isMultiFlagged()) {
				choices = toSortedStrings(host.getSortedItems());
			} else {
				choices = toSortedStrings(MarkValidator.collectCandidates(context.getParentProvider(), mark));
			}

			// When there is no model element and initialisation is requested, the default for the
			// mark is shown and stored at once.
			if ((context.getElement() == null) && initialize) {
				Object defaultVal = context.getBusinessContext().readMarkOrValue(mark, context.getParentProvider());
				setValue(defaultVal);
				refreshEnablement();
				storeValue();
			}
			if (browseButton != null) {
				// Remove the previous listener so that one click opens one dialog rather than one
				// per rebind.
				if (browseListener != null) {
					browseButton.removeSelectionListener(browseListener);
				}
				browseListener = new OpenDialogListener(this);
				browseButton.addSelectionListener(browseListener);
			}
		} else {
			super.bindMark(mark, initialize);
		}
	}

	/**
	 * Strings are kept as they are and other items use their text form. The result is sorted by
	 * String order, and an empty list gives an empty array.
	 */
	private String[] toSortedStrings(final List<?> items) {
		final List<String> strings = new ArrayList<>(items.size());
		for (Object item : items) {
			if (item instanceof String) {
				strings.add((String) item);
			} else {
				strings.add(ModelElementAccess.toDisplayString(item));
			}
		}
		Collections.sort(strings, new StringOrderComparator(this));
		return strings.toArray(new String[0]);
	}

	@Override
	protected Control getControl() {
		return valueText;
	}
}
