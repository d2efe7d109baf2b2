/*
 * Runnable that refreshes the stored viewer, so refreshViewer can run the refresh inside an
 * editing domain's runExclusive.
 */
package com.jalroria.mma.ui.views.detail;

import org.eclipse.jface.viewers.StructuredViewer;

class ViewerRefreshTask implements Runnable {

    private final StructuredViewer viewer;

    ViewerRefreshTask(StructuredViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void run() {
        viewer.refresh();
    }
}
