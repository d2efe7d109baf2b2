/*
 * Relation with the fixed id "transitiveRelation" that also stores a relation number and a
 * Traversal. Both getters are package-private, so only this package can read them.
 */
package com.jalroria.mma.data.modelaccess.elements;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;

import org.eclipse.emf.ecore.EModelElement;

public class TransitiveRelation extends AbstractRelation {

	private final int relationId;
	private final Traversal finder;

	public TransitiveRelation(final EModelElement start, final EModelElement end, final int rid, final Traversal finder) {
		super("transitiveRelation", start, end, "Transitive Relation");
		relationId = rid;
		this.finder = finder;
	}

	int getRelationId() {
		return relationId;
	}

	Traversal getFinder() {
		return finder;
	}

}
