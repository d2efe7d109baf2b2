package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.metamodel.MetaClass;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * On each selection, this replaces the guidance label of the section's host with the metaclass
 * page text for the nested item's type.
 */
class SetTextOnSelect extends SelectionAdapter {

    final NestedItemsSection section;
    /**
     * Constructor
     */
    SetTextOnSelect(NestedItemsSection section, MetaClass type) {
        this.section = section;
        this.type = type;
    }

    /**
     * Update the explanation text.
     * @param e event
     */
    public void widgetSelected(SelectionEvent e) {
        // The text is rebuilt on every selection rather than cached.
        section.host.guidanceLabel.setText(section.guidance.metaClassPage(GuidanceTextListener.builtKind(type)));
    }

    /** Type of the nested item. */
    private final MetaClass type;
}
