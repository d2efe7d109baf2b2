/*
 * Click handler for metaclass links: selecting the link asks the SelectionViewPart controller to
 * select the stored MetaClass through selectModel, and default selection is ignored.
 */
package com.jalroria.mma.ui.views.detail;

import com.jalroria.mma.data.metamodel.MetaClass;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ItemSelectionListener implements SelectionListener {

    private final SelectionViewPart controller;
    private final MetaClass item;

    ItemSelectionListener(SelectionViewPart controller, MetaClass item) {
        this.controller = controller;
        this.item = item;
    }

    public void widgetSelected(SelectionEvent e) {
        this.controller.selectModel(item);
    }
    public void widgetDefaultSelected(SelectionEvent e) { }
}
