package com.jalroria.mma.ui.common;

/**
 * The kinds of service a licence check is made for.
 */
public enum ActivationKind {
	/** Activating a model for validation against its metamodel. */
	ACTIVATION,
	/** Adding elements through the guided wizards. */
	ADDITION,
	/** Publishing a model report. */
	MODEL_REPORT,
	/** Validating a metamodel. */
	METAMODEL_VALIDATION,
	/** Publishing a metamodel (guidelines) report. */
	METAMODEL_REPORT,
	/** Validating models in batch or headless mode. */
	BATCH_VALIDATION
}
