package com.jalroria.mma.data.metamodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Written from its callers: an enumeration of a metamodel, whose children are the names of its
 * literals in their order. 003's data.definition.MemberGroup.
 */
public class GroupItem extends NamedElement2 implements NamedType {

	private final MetaPackage parent;
	private final List children = new ArrayList();

	public GroupItem(MetaPackage parent, String name, String description) {
		super(name, description);
		this.parent = parent;
		if (parent != null) {
			parent.addType(this);
		}
	}

	@Override
	public NamedElement2 getParent() {
		return parent;
	}

	public void addChild(String literal) {
		children.add(literal);
	}

	/** The live list of literal names. */
	public List getChildren() {
		return children;
	}
}
