/*
 * Builds the guidance page from GuidanceTextListener.builtKind of the source with the owner's
 * guidance helper and passes it to the owner's setText; default selection is ignored.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.metamodel.MetaClass;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Shows the guidance for the source metaclass when selected.
 */
class SourceSelectionListener implements SelectionListener {

    final RoleSelectionPage owner;
    private final MetaClass source;

    SourceSelectionListener(RoleSelectionPage owner, MetaClass source) {
        this.owner = owner;
        this.source = source;
    }

    public void widgetSelected(SelectionEvent e) {
        owner.setText(owner.guidance.metaClassPage(GuidanceTextListener.builtKind(source)));
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }
}
