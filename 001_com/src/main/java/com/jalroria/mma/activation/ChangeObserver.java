package com.jalroria.mma.activation;

/**
 * Listener interface for reaction on model-driven changes.
 */
public interface ChangeObserver {

	/**
	 * ItemClassifier passes the existing activation of an already active library member.
	 */
	void onAdded(Object added);

	void onRemoved(Object removed);

	void onReset();
}
