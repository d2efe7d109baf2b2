/*
 * A relation of kind "multipleRelation", labelled "Multiple Relations", between a source and a
 * target that carries a set of members; size returns the member count.
 */
package com.jalroria.mma.data.modelaccess.readonly;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class MultipleRelation extends RelationBase {

	private final Set members;

	public MultipleRelation(EModelElement source, EModelElement target, Set members) {

		super("multipleRelation", source, target, "Multiple Relations");
		this.members = members;
	}

	public Set getMembers() {

		return members;
	}

	public int size() {

		return members.size();
	}

}
