/*
 * Reacts to a check-box toggle by running the owning editor's update chain in a fixed order. The
 * current selection is fed back through setValue, then state, validation and dependents are
 * updated, and the value is stored last.
 */
package com.jalroria.mma.ui.attributes;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Takes over a toggled check box as the editor's new value.
 */
class CheckBoxSelectionListener implements SelectionListener
{

    final CheckBoxAttributeEditor owner;

    CheckBoxSelectionListener(CheckBoxAttributeEditor owner)
    {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent e)
    {
    }

    public void widgetSelected(SelectionEvent e)
    {
        owner.setValue(owner.getValue());
        owner.updateState();
        owner.validateValue();
        owner.refreshDependents();
        owner.storeValue();
    }
}
