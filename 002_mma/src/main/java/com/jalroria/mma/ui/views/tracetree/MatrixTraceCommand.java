/*
 * Fixed matrix source for the trace tree: a DirectMatrix over the given elements, titled "Trace
 * Tree View", that keeps the link action which created it.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.views.matrix.calc.DirectMatrix;
import com.jalroria.mma.ui.views.matrix.sources.FixedSource;

import java.util.Set;

final class MatrixTraceCommand extends FixedSource {

	final MatrixLinkAction action;

	MatrixTraceCommand(final MatrixLinkAction action, final Set elements) {
		super(new DirectMatrix(elements, null), action.kind, "Trace Tree View");
		this.action = action;
	}
}
