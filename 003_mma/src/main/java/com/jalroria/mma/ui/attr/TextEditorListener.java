/*
 * Opens a description dialog on a ModelElementEditor's text when its edit button is pressed, then
 * applies the returned text.
 */
package com.jalroria.mma.ui.attr;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.dialog.DescriptionDialog;

class TextEditorListener implements SelectionListener {

final ModelElementEditor instance;
/**
 * Mark this listener was made for; bindMark swaps in a new listener when the mark changes.
 */
private final PropertyDefinition definition;

public TextEditorListener(final ModelElementEditor instance, final PropertyDefinition mark) {
	this.instance = instance;
	this.definition = mark;
}

@Override
public void widgetDefaultSelected(final SelectionEvent e) {
	// NO-OP
}

@Override
public void widgetSelected(final SelectionEvent e) {
	String currentValue = instance.valueText.getText();
	DescriptionDialog dialog = DescriptionDialog.create(CommonUi.getActiveShell2(), definition, currentValue);
	dialog.open();
	// The dialog's text is written back before the comparison, so the field always shows the
	// result. Only a result that differs from the text before the dialog runs setValue, store,
	// refresh, commit and notify.
	instance.valueText.setText(dialog.getValue());
	if (instance.valueText.getText().equals(currentValue) == false) {
		instance.setValue(dialog.getValue());
		instance.storeValue();
		instance.refreshEnablement();
		instance.commitValue();
		instance.fireChanged();
	}
}
}
