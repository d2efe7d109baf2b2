package com.jalroria.mma.business.rules;

/**
 * A callback notified when an activated element changes or is removed, and when all activations
 * are reset.
 */

public interface ActivationCallback {

	void elementChanged(Object element);

	void elementRemoved(Object element);

	void reset();
}
