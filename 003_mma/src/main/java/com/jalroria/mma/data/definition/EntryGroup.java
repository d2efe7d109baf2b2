/*
 * Named model node under a package that collects property descriptors in insertion order. It finds
 * its parent and owner model through the owning package.
 */
package com.jalroria.mma.data.definition;

import java.util.ArrayList;
import java.util.List;

public class EntryGroup extends ModelNode implements Named {
	private final List entries = new ArrayList();
	private final MetaPackage owner;
	
	public EntryGroup(MetaPackage owner, String name, String description) {
		super(name, description);
		this.owner = owner;
	}
	
	/**
	 * Adds an entry to this entry group
	 */
	public void addEntry(PropertyDescriptor pd) {
		entries.add(pd);
	}

	@Override
	public ModelNode getParent() {
		return owner;
	}
	
	public List getEntries() {
		return entries;
	}
	
	@Override
	public MetaModel getOwnerModel() {
		// Requires a non-null owner.
		return owner.getOwnerModel();
	}
}
