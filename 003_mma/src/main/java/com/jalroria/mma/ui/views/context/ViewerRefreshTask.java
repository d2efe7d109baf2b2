/*
 * Runnable that refreshes a viewer; refreshViewer passes it to runExclusive so the refresh runs
 * under the editing domain's exclusive access.
 */
package com.jalroria.mma.ui.views.context;

import org.eclipse.jface.viewers.StructuredViewer;

/** A task that refreshes a viewer. */
class ViewerRefreshTask implements Runnable {
	private final StructuredViewer viewer;
	
	ViewerRefreshTask(final StructuredViewer viewer) {
		this.viewer = viewer;
	}
	
	@Override
	public void run() {
		viewer.refresh();
	}
}
