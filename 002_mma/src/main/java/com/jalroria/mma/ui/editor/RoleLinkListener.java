// Written from its caller (RelationPanel's role link): as 003's ui.attr.ListenerNotifier, it tells the panel's listeners
// (its selectedItems, the ModelListeners its property panels are given) that the role's metaclass was chosen.
package com.jalroria.mma.ui.editor;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.ModelListener;

import java.util.Iterator;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RoleLinkListener extends SelectionAdapter {

    final RelationPanel owner;
    private final Metaclass role;

    RoleLinkListener(RelationPanel owner, Metaclass role) {
        this.owner = owner;
        this.role = role;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        for (Iterator i = owner.selectedItems.iterator(); i.hasNext();) {
            ((ModelListener) i.next()).refresh(role);
        }
    }
}
