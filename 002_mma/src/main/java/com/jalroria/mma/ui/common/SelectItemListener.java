/*
 * When a metaclass link is selected, the metaclass is handed to a view so the view selects it.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.views.navigation.SelectionProviderBase;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SelectItemListener implements SelectionListener {
    final ItemListRenderer owner;
    private final SelectionProviderBase view;
    private final Metaclass item;

    SelectItemListener(ItemListRenderer renderer, SelectionProviderBase providerView, Metaclass modelItem) {
        this.owner = renderer;
        this.view = providerView;
        this.item = modelItem;
    }

    public void widgetDefaultSelected(SelectionEvent selectionEvent) {
    }

    public void widgetSelected(SelectionEvent selectionEvent) {
        // The view is used without a null check. ItemListRenderer creates this listener only when
        // it has a non-null view.
        this.view.selectEntry(this.item);
    }
}
