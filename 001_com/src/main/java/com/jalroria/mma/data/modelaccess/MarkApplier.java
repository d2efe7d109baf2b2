package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

/**
 * Callback taking one mark kind at a time to apply.
 */
public interface MarkApplier {
	/**
	 * @param kind The property type to apply
	 */
	void apply(MarkKind kind);
}
