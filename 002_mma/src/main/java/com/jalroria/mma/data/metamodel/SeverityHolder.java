package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.Severity;

/**
 * Written from its implementors (AbstractEnd, EndGroup): a node that carries a severity.
 */
public interface SeverityHolder {

	Severity getSeverity();
}
