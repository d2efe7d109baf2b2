package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.metamodel.MetaClass;

/**
 * Written from its implementors (the property table's matrix and chart filters) and ContextMenu:
 * decides which metaclasses a metaclass menu offers and acts on the chosen one (001's form of
 * 003's ItemActionHandler).
 */
public interface MetaClassFilter {

	boolean accepts(MetaClass metaClass);

	void select(MetaClass metaClass);
}
