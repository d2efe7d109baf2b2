package com.jalroria.mma.lm;

/**
 * What happened when a licence key was stored.
 */
public enum StoreResult {
	/** The key was written to the licence file in the plug-in's folder. */
	STORED_IN_MAIN,
	/** The plug-in's folder was not writable; the key was written to the workspace state location. */
	STORED_IN_FALLBACK,
	/** The key could not be written. */
	STORE_FAILED,
	/** The source is a list of keys, which is not written to. */
	MULTISTORE
}
