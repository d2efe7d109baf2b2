/*
 * Classes and interfaces in this group share one base, NamedElement2. This file holds a named node
 * under a MetaPackage, which collects PropertyDescriptor children in the order they are added.
 */
package com.jalroria.mma.data.metamodel;

import java.util.ArrayList;
import java.util.List;

public class ContainerNode extends NamedElement2 implements NamedType {

	private final List children = new ArrayList();
	private final MetaPackage parent;

	public ContainerNode(MetaPackage parent, String name, String description) {
		super(name, description);
		this.parent = parent;
	}

	@Override
	public NamedElement2 getParent() {
		return parent;
	}

	public void addChild(PropertyDescriptor child) {
		children.add(child);
	}

	/**
	 * Returns the live backing list, so a caller's changes to it show up in this node.
	 */
	public List getChildren() {
		return children;
	}
}
