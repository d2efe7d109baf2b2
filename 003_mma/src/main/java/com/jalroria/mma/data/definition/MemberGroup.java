/*
 * Named model node under a package that holds a list of members. Members are appended in batches
 * and it reaches its owner model through its parent package.
 */
package com.jalroria.mma.data.definition;

import java.util.ArrayList;
import java.util.List;

public class MemberGroup extends ModelNode implements Named {
	private final List members = new ArrayList();
	private final MetaPackage owner;
	
	public MemberGroup(MetaPackage owner, String name, String description) {
		super(name, description);
		this.owner = owner;
	}
	
	public List getMembers() {
		return members;
	}
	
	public void addMembers(List members) {
		this.members.addAll(members);
	}
	
	@Override
	public ModelNode getParent() {
		return owner;
	}
	
	@Override
	public MetaModel getOwnerModel() {
		return getParent().getOwnerModel();
	}
}
