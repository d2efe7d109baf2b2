package com.jalroria.mma.ui.actions.matrix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Check box with label and tool tip in a {@link FilterDialog}.
 */
class CheckboxOption {

	/**
	 * selected is only the initial state. createControl copies it into the button.
	 */
	CheckboxOption(FilterDialog dialog, String label, String tooltip, boolean selected) {
		this.owner = dialog;
		this.label = label;
		this.tooltip = tooltip;
		this.selected = selected;
	}
	
	/**
	 * Create check-box and label with tool tip.
	 *
	 * @param composite The parent control.
	 */
	void createControl(Composite composite) {
		Button check;
		check = new Button(composite, SWT.CHECK);
		check.setSelection(this.selected);
		check.setToolTipText(tooltip);
		// The label is created after the button, so it follows it in the parent's child order.
		Label checkLabel = new Label(composite, SWT.NONE);
		checkLabel.setText(this.label);
		checkLabel.setToolTipText(tooltip);
		//Listener for checkbox selection change
		check.addSelectionListener(new SelectionToggleListener(this));
	}//createControl

	boolean getSelected() {
		return selected;
	}

	/*
	 * Attributes
	 */

	/** Current Status of this CheckboxOption.
	 */
	boolean selected = false;
	/** Tool tip text content of this CheckboxOption.
	 */
	private final String tooltip;
	/**
	 * Label text
	 */
	private final String label;
	
	final FilterDialog owner;
	

}
