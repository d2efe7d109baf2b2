/*
 * Collects association ends under one label and severity. The group has no container of its own:
 * getContainer borrows the target of whichever end the hash set yields first. getPackage goes
 * through that container, so it needs at least one end added.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.ModelNode;

import java.util.HashSet;
import java.util.Set;

public class EndGroup extends ModelNode2 implements SeverityHolder {

	private final Severity kind;
	private final Set ends = new HashSet();

	public EndGroup(String label, String docs, Severity kind) {
		super(label, docs);
		this.kind = kind;
	}

	public Set getEnds() {
		return ends;
	}

	public void addEnd(AssociationEnd end) {
		ends.add(end);
	}

	@Override
	public Severity getSeverity() {
		return kind;
	}

	@Override
	public String getName() {
		return super.getName();
	}


	@Override
	public ModelNode getContainer() {
		if (ends.isEmpty()) {
			return null;
		}
		return ((AssociationEnd) ends.iterator().next()).getTarget();
	}


	@Override
	public MetaModel getPackage() {
		return getContainer().getOwnerModel();
	}

}
