package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.Severity;

/**
 * Written from its callers: a relationship or group that carries the severity of its rule;
 * 003's data.definition.HasHandle.
 */
public interface CategorizedType {
	Severity getKind();
}
