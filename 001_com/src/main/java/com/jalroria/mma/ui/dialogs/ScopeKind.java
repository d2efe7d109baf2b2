package com.jalroria.mma.ui.dialogs;

/**
 * Written from its callers (ModelElementDialog, its scope buttons and content provider): which models
 * the element dialog offers elements from.
 */
enum ScopeKind {
	ALL_MODELS_SCOPE,
	REFERENCED_MODELS_SCOPE,
	CURRENT_ACTIVATION_SCOPE
}
