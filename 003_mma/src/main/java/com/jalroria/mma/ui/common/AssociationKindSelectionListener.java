/*
 * Keeps the owning AssociationKindSelector's selectedKinds set in step with one radio button. The
 * button's Metaclass is added when the button becomes selected and removed when it is deselected.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

class AssociationKindSelectionListener implements SelectionListener {
    final AssociationKindSelector owner;
    private final Metaclass ruleKind;

    AssociationKindSelectionListener(AssociationKindSelector owner, Metaclass ruleKind) {
        this.owner = owner;
        this.ruleKind = ruleKind;
    }


    /**
     * SWT sends a selection event to both the newly selected and the deselected radio button in a
     * group. The add and remove branches together therefore keep the set following the buttons.
     */
    public void widgetSelected(SelectionEvent e) {
        Button selection = (Button)e.widget;
        if (selection.getSelection()) {
            this.owner.selectedKinds.add(this.ruleKind);
        } else {
            this.owner.selectedKinds.remove(this.ruleKind);
        }
    }


    public void widgetDefaultSelected(SelectionEvent e) {
    }
}
