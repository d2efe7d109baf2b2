/*
 * When a link is selected, the URL is handed to SWT's Program.launch, which opens it with the
 * program the desktop associates with it.
 */
package com.jalroria.mma.ui.common;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.program.Program;

class OpenUrlListener implements SelectionListener {
    final ItemListRenderer owner;
    private final String url;

    OpenUrlListener(ItemListRenderer renderer, String str) {
        this.owner = renderer;
        this.url = str;
    }

    public void widgetSelected(SelectionEvent selectionEvent) {
        Program.launch(this.url);
    }

    public void widgetDefaultSelected(SelectionEvent selectionEvent) {
    }
}
