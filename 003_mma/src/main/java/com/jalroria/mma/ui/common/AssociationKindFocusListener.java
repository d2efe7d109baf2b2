/*
 * Tells listeners which association kind is in focus: when one of the association-kind radio
 * buttons gains focus, every registered ModelListener is refreshed with the Metaclass stored as
 * that button's data. Losing focus does nothing.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.definition.Metaclass;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class AssociationKindFocusListener implements FocusListener {
    final AssociationKindSelector owner;
    private final Set modelListeners;

    AssociationKindFocusListener(AssociationKindSelector owner, final Set modelListeners) {
        this.owner = owner;
        this.modelListeners = modelListeners;
    }


    /**
     * A widget whose data is not a Metaclass refreshes no listener. The check reads the same
     * widget data for each listener, so it gives the same answer every time.
     */
    public void focusGained(FocusEvent e) {
        for (Iterator iter2 = this.modelListeners.iterator(); iter2.hasNext();) {
            final ModelListener listener = (ModelListener)iter2.next();
            if (e.widget.getData() instanceof Metaclass) {
                listener.refresh((Metaclass)e.widget.getData());
            }
        }
    }


    public void focusLost(FocusEvent event) {
    }
}
