/*
 * Keeps an SWT drop-down in step with one property row. The item list is built from the row's
 * allowed values as sorted display strings and is rebuilt when the shown property changes. The
 * value is read back by looking up the shown text by name. Listeners on the combo pass on typing,
 * focus and picks, and every enable, visibility, colour and dispose call acts on that one combo.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Written from its callers (EditorState, ComboSelectionListener, StringComparator): a drop-down
 * editor whose value is typed or picked from the values the property allows; picking stores and
 * commits at once (001's form of 003's ui.attr.ComboEditor).
 */
class ComboEditor extends AttributeEditor {

	final Combo combo;

	ComboEditor(Composite parent, Color background, EditorState state, EditContext modelContext, EditorListener listener) {
		super(parent, background, state, modelContext, listener);
		combo = new Combo(parent, SWT.DROP_DOWN);
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.widthHint = 150;
		combo.setLayoutData(data);
		// The items come from the row's allowed values when the editor is built, and setFeature
		// replaces them when the property changes.
		combo.setItems(sortedStrings(state.getAllowedValues()));
		combo.addModifyListener(new TextChangeListener(this));
		combo.addFocusListener(new FocusUpdater(this, modelContext.getSelected()));
		combo.addSelectionListener(new ComboSelectionListener(this));
	}

	@Override
	public Object getValue() {
		// The shown text is resolved back to a value of the property by name.
		return ModelElementHelper.findPropertyByName(modelContext.getMarkSource(), wrapper.getProperty().getMetaclass(), combo.getText());
	}

	@Override
	protected void setValue(Object value) {
		String text = value == null ? "" : ModelElementAccess.formatValue(value, wrapper.getProperty().getMetaclass());
		// An exact text match selects that item; any other text, such as a value that is not
		// listed, is shown as typed text instead of being dropped. A null value clears the field.
		int index = combo.indexOf(text);
		if (index == -1) {
			combo.setText(text);
		} else {
			combo.select(index);
		}
	}

	@Override
	public void setFeature(MetaProperty newFeature, boolean first) {
		// Only a real change of property rebuilds the list; a null or unchanged property keeps the
		// items, and the base class is told in either case.
		if (newFeature != null && !newFeature.equals(feature)) {
			// The offered values follow the property: the listed ones when restricted, else the
			// validator's candidates.
			List values = wrapper.isRestricted() ? wrapper.getAllowedValues()
					: MarkValidator.listValues(modelContext.getMarkSource(), newFeature);
			// The current text is saved before setItems and put back after it, so replacing the
			// list keeps what the field shows.
			String text = combo.getText();
			combo.setItems(sortedStrings(values));
			combo.setText(text);
		}
		super.setFeature(newFeature, first);
	}

	@Override
	protected void setEnabled(boolean enabled) {
		combo.setEnabled(enabled);
	}

	@Override
	boolean isEnabled() {
		return combo.isEnabled();
	}

	@Override
	protected void setControlVisible(boolean visible) {
		combo.setVisible(visible);
	}

	@Override
	protected void setStatusColor(Severity severity) {
		// A null severity returns the combo to the row's own background colour.
		combo.setBackground(severity == null ? background : colorProvider.getStatusColor(severity));
	}

	@Override
	protected Control getControl() {
		return combo;
	}

	@Override
	protected void dispose() {
		combo.dispose();
		super.dispose();
	}

	private String[] sortedStrings(List values) {
		List<String> texts = new ArrayList<String>();
		// A null list gives an empty item array. Strings are kept as they are; any other value
		// becomes its display text before sorting.
		if (values != null) {
			for (Object value : values) {
				texts.add(value instanceof String ? (String) value : ModelElementAccess.toDisplayString(value));
			}
		}
		Collections.sort(texts, new StringComparator(this));
		return texts.toArray(new String[0]);
	}
}
