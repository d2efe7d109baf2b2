/*
 * Holds a relation and a classifier in open fields, bound to the ModelValidator given at
 * construction.
 */
package com.jalroria.mma.data.relation;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.OrderedRelationship;

class PendingItem {
	OrderedRelationship relation;
	MetaClass classifier;
	
	final ModelValidator owner;
	
	PendingItem(ModelValidator owner) {
		this.owner = owner;
	}
}
