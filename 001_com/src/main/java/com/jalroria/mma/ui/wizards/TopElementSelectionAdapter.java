package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.metamodel.MetaClass;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener for selection of target element type in NestedItemsSection page.
 */
class TopElementSelectionAdapter extends SelectionAdapter {
    /**
     * The instance this applies to.
     */
    final NestedItemsSection owner;

    /**
     * The associated type.
     */
    private final MetaClass type;

    /**
     * Construct selection adapter.
     * 
     * @param instance
     *            the instance this applies to
     * @param type2
     *            type of created item
     */
    TopElementSelectionAdapter(NestedItemsSection instance, MetaClass type2) {
        super();
        this.owner = instance;
        this.type = type2;
    }

    /**
     * Handle event by selecting the type, showing its guidance and updating the status.
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e) {
        // The selected type is set before the status update, so the status check sees the new
        // type.
        owner.selected = this.type;
        owner.host.guidanceLabel.setText(owner.guidance.metaClassPage(GuidanceTextListener.builtKind(type)));
        owner.host.updateStatus();
    }
}
