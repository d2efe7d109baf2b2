/*
 * Answers values for the mark kinds an object accepts.
 */
package com.jalroria.mma.data.modelaccess.relation;

import com.jalroria.mma.data.common.MarkKind;

public interface Marked {

	public abstract boolean accepts(MarkKind kind);

	public abstract Object getValue(MarkKind kind);

}
