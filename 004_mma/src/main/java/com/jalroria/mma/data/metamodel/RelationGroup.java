/*
 * Collects relation ends under a named concept with its own aggregation. The set drops duplicate
 * ends and keeps no order.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.Aggregation;

import java.util.HashSet;
import java.util.Set;

public class RelationGroup extends Concept implements Aggregated {

	private final Aggregation aggregation;

	private final Set relations = new HashSet();

	public RelationGroup(String name, String description, Aggregation aggregation) {
		super(name, description);
		this.aggregation = aggregation;
	}

	public Set getRelations() {
		return relations;
	}

	public void addRelation(RelationEnd relationEnd) {
		relations.add(relationEnd);
	}

	@Override
	public Aggregation getAggregation() {
		return aggregation;
	}

	@Override
	public String getName() {
		return super.getName();
	}

	@Override
	public Concept getParent() {
		// With no ends the parent is null, so getGroup needs at least one relation added first.
		// Otherwise the owner of whichever end the HashSet yields first becomes the parent.
		if (relations.isEmpty()) {
			return null;
		}
		return ((RelationEnd) relations.iterator().next()).getOwner();
	}

	@Override
	public Category getGroup() {
		return getParent().getGroup();
	}
}
