/*
 * Runs on its own thread, waits one second, then passes the loaded model element and its resource
 * URI to ModelElementHelper.modelLoaded; an interrupt during the wait ends the task without
 * reporting.
 */
package com.jalroria.mma.change;

import com.jalroria.mma.activation.ModelElementHelper;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Private task class, run as separate thread.
 */
class ModelLoadTask implements Runnable {

	final ModelLoadListener listener;
	private final EModelElement modelElement;
	private final URI modelUri;

	ModelLoadTask(ModelLoadListener listener, EModelElement modelElement,
			URI modelUri) {
		super();
		this.listener = listener;
		this.modelElement = modelElement;
		this.modelUri = modelUri;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			return;
		}

		ModelElementHelper.modelLoaded(this.modelElement, modelUri);
	}
}
