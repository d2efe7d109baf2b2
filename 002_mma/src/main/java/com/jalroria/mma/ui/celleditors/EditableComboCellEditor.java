package com.jalroria.mma.ui.celleditors;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;

/**
 * Extension of standard ComboBoxCellEditor which also permits the value
 * to be selected by free form text input.  Suitable when the set of items
 * in the list significantly less than the full set of text values which
 * may be entered.
 */
public class EditableComboCellEditor extends ComboBoxCellEditor {

	/**
	 * Guards doSetValue against re-entry while it is updating the combo.
	 */
	private boolean settingValue = false;
	private boolean allowNewItems;

	public EditableComboCellEditor() {
		setAllowNewItems(false);
	}

    /**
     * Creates a new combo box cell editor with the given items.
     */
	public EditableComboCellEditor(Composite parent, String[] items) {
		super(parent, items);
		setAllowNewItems(false);
	}

    /**
     * Creates a new combo box cell editor with the given items and style.
     */
	public EditableComboCellEditor(Composite parent, String[] items, int style) {
		super(parent, items, style);
		setAllowNewItems(false);
	}

	@Override
	protected Object doGetValue() {
		// Returns the selected item's text, not the index the superclass holds. With no selection
		// a CCombo's typed text is returned, otherwise null.
		Object val = super.doGetValue();
		int is = -1;
		if (val instanceof Integer) {
			is = ((Integer) val).intValue();
		}
		if (is >= 0) {
			return getItems()[is];
		} else if (getControl() instanceof CCombo) {
			return ((CCombo) getControl()).getText();
		}
		return null;
	}

	@Override
	protected void doSetValue(Object value) {
		if (settingValue) return;
		try {
			settingValue = true;
			// Integers are passed through as item indices.
			if (value instanceof Integer) {
				super.doSetValue(value);
				return;
			}
			String str = ModelElementAccess.toDisplayString(value);
			int is = -1;
			String[] items = getItems();
	 		// Text matching keeps the last match, so with duplicate items the later index wins.
	 		for (int i = 0; i < items.length; i++) {
				if (str.equals(items[i])) {
					is = i;
				}
			}
	
			if (is >= 0) {
				super.doSetValue(new Integer(is));
				return;
			}
	
			// A new item goes to the front, so items {"a","b"} plus "c" become {"c","a","b"} with
			// index 0 selected.
			if (canAddItem(str)) {
		 		String[] newItems = new String[items.length+1];
		 		newItems[0] = str;
		 		for (int i = 0; i < items.length; i++) {
					newItems[i+1] = items[i];
				}
				super.setItems(newItems);
		 		super.doSetValue(new Integer(0));
				return;
			} else {
		 		// With no matching item the selection is cleared and the text is shown as free
		 		// input. setText is skipped when the text is already equal.
		 		super.doSetValue(new Integer(-1));
		 		if (getControl() instanceof CCombo) {
					if (!str.equals(((CCombo) getControl()).getText())) {
						((CCombo) getControl()).setText(str);
					}
		 		}
		 		return;
			}

		} finally {
			settingValue = false;
		}
	}

	/**
	 * A new item needs allowNewItems set and a non-null, non-empty string.
	 */
	private boolean canAddItem(String str) {
		if (allowNewItems && isNotEmptyText(str)) {
			return true;
		}
		return false;
	}

	@Override
	public void setItems(String[] items) {
		// Reselects the previous value when it is still among the new items. Does nothing once the
		// control is disposed.
		if (getControl() != null && !getControl().isDisposed()) {
			Object content = getValue();
			super.setItems(items);
			if (content != null && getControl() instanceof CCombo) {
				for (int i = 0; i < items.length; i++) {
					if (items[i].equals(content)) {
						setValue(content);
					}
				}
			}
		}
	}

	/**
	 * @param allow The allowNewItems to set.
	 */
	public void setAllowNewItems(boolean allow) {
		this.allowNewItems = allow;
	}

	/**
	 * @return Returns the allowNewItems.
	 */
	public boolean getAllowNewItems() {
		return allowNewItems;
	}

    public static boolean isEmptyText(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmptyText(CharSequence value) {
        return !isEmptyText(value);
    }
}
