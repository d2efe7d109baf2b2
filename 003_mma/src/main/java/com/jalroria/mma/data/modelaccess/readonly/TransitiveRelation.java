/*
 * A relation of kind "transitiveRelation", labelled "Transitive Relation", that also records an
 * index and a traversal. Both getters are package-private, so only code in this package reads
 * those values.
 */
package com.jalroria.mma.data.modelaccess.readonly;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;

import org.eclipse.emf.ecore.EModelElement;

public class TransitiveRelation extends RelationBase {

	private final int index;
	private final Traversal type;

	public TransitiveRelation(EModelElement source, EModelElement target, int index, Traversal type) {

		super("transitiveRelation", source, target, "Transitive Relation");
		this.index = index;
		this.type = type;
	}

	int getIndex() {
		return index;
	}

	Traversal getType() {
		return type;
	}

}
