/*
 * Named grouping of relations with a rule-level handle. It takes its parent and owner model from
 * one of the relations it holds.
 */
package com.jalroria.mma.data.definition;

import java.util.HashSet;
import java.util.Set;

import com.jalroria.mma.data.common.RuleLevel;

public class RelationGroup extends ModelNode implements HasHandle {
	private final RuleLevel handle;
	private final Set relations = new HashSet();
	
	public RelationGroup(String name, String description, RuleLevel handle) {
		super(name, description);
		this.handle = handle;
	}
	
	/**
	 * returns the set of relations that belongs to this group
	 */
	public Set getRelations() {
		return relations;
	}
	
	/**
	 * Adds a relation to this group.
	 */
	public void addRelation(ItemLink relation) {
		relations.add(relation);
	}

	@Override
	public RuleLevel getHandle() {
		return handle;
	}
	
	@Override
	public String getName() {
		return super.getName();
	}
	
	@Override
	public ModelNode getParent() {
		// Parent comes from an arbitrary member because set order is unspecified, so all members
		// are expected to share one parent metaclass.
		if (relations.isEmpty()) {
			return null;
		}
		return ((ItemLink) relations.iterator().next()).getParentMetaclass();
	}
	
	/**
	 * Needs at least one relation, since getParent returns null for an empty group.
	 */
	@Override
	public MetaModel getOwnerModel() {
		return getParent().getOwnerModel();
	}
}
