/*
 * Trace item pairing a metaclass with a raw list of relations; the list reference is stored as
 * given, not copied.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.metamodel.MetaClass;

import java.util.List;

public class RelationNode implements TraceItem {
	private final MetaClass type;
	private final List relations;

	RelationNode( final MetaClass type, final List relations ) {
		this.type = type;
		this.relations = relations;
	}

	MetaClass getType() {
		return type;
	}

	List getRelations() {
		return relations;
	}
}
