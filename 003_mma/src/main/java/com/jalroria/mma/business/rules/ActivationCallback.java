package com.jalroria.mma.business.rules;

/**
 * A callback notified at the begin and end of each object and when all are finished.
 */

public interface ActivationCallback {

	/**
	 * onBegin and onEnd bracket each root object; onFinish follows once after all of them.
	 */
	void onBegin(Object root);

	void onEnd(Object root);

	void onFinish();
}
