package com.jalroria.mma.lm;

/**
 * Outcome of validating a licence key, from worst to best: a source keeps the key with the best one.
 */
enum KeyStatus {
	NOT_APPLICABLE_TO_HOST,
	KEY_EXPIRED,
	SHORT_VALIDITY,
	KEY_VALID
}
