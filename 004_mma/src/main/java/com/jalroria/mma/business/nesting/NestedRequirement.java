package com.jalroria.mma.business.nesting;

import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.ItemLink;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Written from its callers (004 ui.common NestedGroupComposite, RequirementGroupState, NestedItemRow):
 * one owned part of a metaclass that must be nested in a new element, read from the part's ItemLink.
 * Its candidates are the part's leaf metaclasses; its dependencies are the requirements whose rows are
 * disabled while one of its candidates is selected.
 */
public class NestedRequirement {

	private final ItemLink part;

	private final Set dependencies = new HashSet();

	public NestedRequirement(ItemLink part) {
		this.part = part;
	}

	public Collection getCandidates() {
		return part.getChild().getLeafMetaclasses();
	}

	/** The live set: a requirement added here is disabled while this one has a selection. */
	public Set getDependencies() {
		return dependencies;
	}

	public int getMinimum() {
		return part.getLowerBound();
	}

	public int getMaximum() {
		return part.getUpperBound();
	}

	public RuleLevel getKind() {
		return part.getHandle();
	}

	public String getDescription() {
		return part.describeMultiplicity() + " " + part.getChild().getName();
	}
}
