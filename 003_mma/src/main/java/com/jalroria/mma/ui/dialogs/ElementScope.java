package com.jalroria.mma.ui.dialogs;

/**
 * The scopes that the element picker offers: every available model, the packages and elements
 * that the context imports, or the context's own activation.
 */
public enum ElementScope {
	ALL_MODELS_SCOPE,
	REFERENCED_MODELS_SCOPE,
	CURRENT_ACTIVATION_SCOPE
}
