/*
 * Keeps the owning OppositeEndSelector's selectedKinds set holding a single kind, the kind of the
 * radio button most recently selected.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

class OppositeEndSelectionListener implements SelectionListener {
    final OppositeEndSelector owner;
    private final Metaclass ruleKind;

    OppositeEndSelectionListener(OppositeEndSelector owner, Metaclass ruleKind) {
        this.owner = owner;
        this.ruleKind = ruleKind;
    }


    /**
     * Clearing before adding leaves at most one kind. Moving the selection from A to B ends as {B}
     * in either event order: selecting B first clears and adds B, and removing A then changes
     * nothing; removing A first empties the set, and selecting B then adds B.
     */
    public void widgetSelected(SelectionEvent e) {
        Button selection = (Button)e.widget;
        if (selection.getSelection()) {
            this.owner.selectedKinds.clear();
            this.owner.selectedKinds.add(this.ruleKind);
        } else {
            this.owner.selectedKinds.remove(this.ruleKind);
        }
    }


    public void widgetDefaultSelected(SelectionEvent e) {
    }
}
