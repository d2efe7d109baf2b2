/*
 * A relation of kind "derivedRelation", labelled "Derived Relation", between a source and a target
 * that also carries a set of members; size returns the member count.
 */
package com.jalroria.mma.data.modelaccess.readonly;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class DerivedRelation extends RelationBase {

	private final Set members;

	public DerivedRelation(EModelElement source, EModelElement target, Set members) {

		super("derivedRelation", source, target, "Derived Relation");
		this.members = members;
	}

	public Set getMembers() {

		return members;
	}

	public int size() {

		return members.size();
	}

}
