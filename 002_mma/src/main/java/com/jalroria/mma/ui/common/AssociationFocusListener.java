package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.definition.Metaclass;

import java.util.Set;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * When a kind button gains focus, every listener is told the item it stands for. The set must
 * contain only ModelListener instances.
 */
class  AssociationFocusListener implements FocusListener {
    final AssociationPanel owner;
    private final  Set listeners;

    AssociationFocusListener(AssociationPanel associationPanel,  Set set) {
        this.owner = associationPanel;
        this.listeners = set;
    }

    public void focusGained(FocusEvent focusEvent) {
        for (ModelListener listener : (Set<ModelListener>) this.listeners) {
            if (focusEvent.widget.getData() instanceof Metaclass) {
                listener.refresh((Metaclass) focusEvent.widget.getData());
            }
        }
    }

    public void focusLost(FocusEvent focusEvent) {
    }
}
