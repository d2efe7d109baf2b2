package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

/**
 * Written from its caller (AssociationPanel's radio buttons): keeps the panel's selection in step
 * with one association kind's button, adding the kind when it is selected and removing it when not.
 */
class SelectionToggleListener implements SelectionListener {
    final AssociationPanel owner;
    private final Metaclass kind;

    SelectionToggleListener(AssociationPanel owner, Metaclass kind) {
        this.owner = owner;
        this.kind = kind;
    }

    public void widgetSelected(SelectionEvent selectionEvent) {
        if (((Button) selectionEvent.widget).getSelection()) {
            this.owner.selection.add(this.kind);
        } else {
            this.owner.selection.remove(this.kind);
        }
    }

    public void widgetDefaultSelected(SelectionEvent selectionEvent) {
    }
}
