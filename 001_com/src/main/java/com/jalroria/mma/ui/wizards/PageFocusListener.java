/*
 * Focus listener that, when its control gains focus, points the owning role page at its role node
 * for one source and target metaclass pair.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.metamodel.MetaClass;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Page focus listener
 */
class PageFocusListener implements FocusListener {

    private final MetaClass source;
    private final MetaClass target;
    final RoleSelectionPage owner;

    PageFocusListener(RoleSelectionPage owner, MetaClass source, MetaClass target) {
        this.owner = owner;
        this.source = source;
        this.target = target;
    }

    public void focusLost(FocusEvent e) {
    }

    public void focusGained(FocusEvent e) {
        owner.roleNode.setRoles(GuidanceTextListener.builtKind(source), GuidanceTextListener.builtKind(target));
        // The node is set before the buttons refresh, so the wizard's buttons reflect the new
        // node; the page is then marked complete.
        owner.setNode(owner.roleNode);
        owner.getWizard().getContainer().updateButtons();
        owner.setPageComplete( true);
    }
}
