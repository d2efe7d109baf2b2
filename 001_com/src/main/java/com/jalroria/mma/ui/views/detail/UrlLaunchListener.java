/*
 * Click handler for URL rows: selecting the link passes the stored string to SWT Program.launch,
 * which opens it with the system's associated program.
 */
package com.jalroria.mma.ui.views.detail;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.program.Program;

class UrlLaunchListener implements SelectionListener {

    private final String url;

    UrlLaunchListener(String url) {
        this.url = url;
    }

    public void widgetSelected(SelectionEvent e) {
        Program.launch(url);
    }

    public void widgetDefaultSelected(SelectionEvent e) { }
}
