/*
 * Runnable that ModelViewPart.refreshViewer passes to the editing domain's runExclusive, so the
 * viewer refresh runs under the domain's exclusive access. The owner is stored but run never reads
 * it.
 */
package com.jalroria.mma.ui.views.navigation;

import org.eclipse.jface.viewers.StructuredViewer;

class ViewerRefreshTask
implements Runnable {

	final ModelViewPart owner;
	private final StructuredViewer viewer;

	ViewerRefreshTask(
			final ModelViewPart owner,
			final StructuredViewer viewer) {
		this.owner = owner;
		this.viewer = viewer;
	}

	@Override
	public void run() {
		viewer.refresh();
	}

}
