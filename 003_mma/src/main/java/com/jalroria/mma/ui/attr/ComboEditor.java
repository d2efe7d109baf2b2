/*
 * Edits a property through an SWT drop-down combo whose entries are display strings of candidate
 * items. The constructor fills the entries from the host field editor, and bindMark rebuilds them
 * whenever a different mark is bound. User edits reach the editor through the modify, focus and
 * selection listeners that createCombo attaches. setValue maps an object to an entry or to free
 * text, and getValue turns the current text back into a model object by looking up its name.
 */
package com.jalroria.mma.ui.attr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

class ComboEditor extends AttributeEditor {

	Combo combo;

	ComboEditor(final Composite parent, final Color background, final MarkFieldEditor markEditor, final EditorContext context, final EditorValueListener valueListener) {
		super(parent, background, markEditor, context, valueListener);

		List<?> items = markEditor.getSortedItems();
		String[] choices = toSortedStrings(items, true);

		// createCombo is also used by bindMark to replace the widget, so every combo gets the same
		// layout and listeners.
		createCombo(SWT.DROP_DOWN, choices);
	}

	private void createCombo(final int kind, final String[] choices) {
		combo = new Combo(parent, kind);
		GridData l1GD = new GridData(SWT.FILL, SWT.TOP, true, false);
		l1GD.widthHint = 150;
		combo.setLayoutData(l1GD);
		combo.setItems(choices);

		combo.addModifyListener(new ModifyTextListener(this));
		combo.addFocusListener(new EditorFocusListener(this, context.getListeners()));
		combo.addSelectionListener(new ComboSelectionListener(this));
	}

	@Override
	public void setValue(final Object v) {
		// A null or empty value selects the first entry and then overwrites the text with an empty
		// string, so the combo shows nothing.
		if ((v == null) || ("".equals(v))) { //$NON-NLS-1$
			combo.select(0);
			combo.setText(""); //$NON-NLS-1$
		} else if ((getValue() != null) && getValue().equals(ModelElementAccess.toDisplayString(v))) {
			// NO-OP
		} else {
			// A display string that is not among the entries (indexOf gives -1) is shown as typed
			// text instead of being selected.
			if (combo.indexOf(ModelElementAccess.toDisplayString(v)) == -1) {
				combo.setText(ModelElementAccess.toDisplayString(v));
			} else {
				combo.select(combo.indexOf(ModelElementAccess.toDisplayString(v)));
			}
		}
	}

	@Override
	public void setEnabled(final boolean e) {
		combo.setEnabled(e);
	}

	@Override
	public boolean isEnabled() {
		return combo.isEnabled();
	}

	@Override
	protected void setBackgroundFor(final RuleLevel validity) {
		combo.setBackground(imageCache.getStatusColor(validity));
	}

	@Override
	protected void setControlVisible(final boolean visible) {
		combo.setVisible(visible);
	}

	@Override
	protected void dispose() {
		combo.dispose();
		super.dispose();
	}

	@Override
	public void setFocus() {
		combo.setFocus();
	}

	@Override
	public Object getValue() {
		// The object is found from the shown name and the host kind, not from the selected index,
		// so typed text is resolved the same way as a picked entry.
		String valueString = combo.getText();
		return ModelHelper.findByName(context.getParentProvider(), host.getKind(), valueString);
	}

	/**
	 * Bind a field editor to an attribute.
	 *
	 * @param mark              the attribute definition
	 */
	@Override
	public void bindMark(final PropertyDefinition mark, boolean initialize) {
		// Before any mark is bound, the first bind always initializes, whatever the caller passed.
		if (currentMark == null) {
			initialize = true;
		}
		// Entries are rebuilt only for a non-null mark that differs from the current one;
		// otherwise only super.bindMark runs.
		if ((mark != null) && (!mark.equals(currentMark))) {
			List<?> items = null;
			// A multi-flagged host offers its own items; any other host offers the candidates
			// collected for the mark.
			if (host.isMultiFlagged()) {
				items = host.getSortedItems();
			} else {
				items = MarkValidator.collectCandidates(context.getParentProvider(), mark);
			}
			String[] choices = null;
			// Entries for a MemberGroup owner keep the order of items; entries for any other owner
			// are sorted.
			if (mark.getOwner() instanceof MemberGroup) {
				choices = toSortedStrings(items, false);
			} else {
				choices = toSortedStrings(items, true);
			}

			// For ANY marks the combo is disposed and recreated with fresh listeners, and the
			// parent is laid out, redrawn and updated so the new widget is painted.
			if ((mark.hasKind(Keyword.ANY)) == true) {
				combo.dispose();
				createCombo(SWT.DROP_DOWN, choices);
				parent.layout();
				parent.redraw();
				parent.update();

			} else if (items != null) {
				// The same recreation happens when the value resolved from the current text is not
				// among the new items; otherwise only the entry list is replaced.
				if (items.contains(this.getValue()) == false) {
					combo.dispose();
					createCombo(SWT.DROP_DOWN, choices);
					parent.layout();
					parent.redraw();
					parent.update();
				}	else {
					combo.setItems(choices);
				}
			}
		}

		// Runs in every case, after any widget swap, so the base class binds to the current combo.
		super.bindMark(mark, initialize);
	}

	/**
	 * Maps items to display strings, sorting them when doSort is set. For example "beta", "Alpha",
	 * "alpha" sort to "Alpha", "alpha", "beta", because compareTo puts uppercase before lowercase.
	 * An empty list gives an empty array.
	 */
	private String[] toSortedStrings(final List<?> items, final boolean doSort) {
		final List<String> strings = new ArrayList<>(items.size());
		for (final Object item : items) {
			strings.add(ModelElementAccess.toDisplayString(item));
	    }
		if (doSort) {
			Collections.sort(strings, new ComboSortComparator(this));
		}
		return strings.toArray(new String[0]);
	}

	@Override
	public void relayout() {
		// NO-OP
	}

	@Override
	protected Control getControl() {
		return combo;
	}
}
