package com.jalroria.mma.data.metamodel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Written from its callers: a package of a metamodel, holding metaclasses, enumerations, data
 * types and sub-packages; the outermost one is a MarkKindRegistry. 003's data.definition.MetaPackage.
 */
public class MetaPackage extends NamedElement2 {

	private final MetaPackage parent;
	private final Set metaClasses = new HashSet();
	private final Set children = new HashSet();
	private final Set types = new HashSet();

	public MetaPackage(MetaPackage parent, String name, String description) {
		super(name, description);
		this.parent = parent;
		if (parent != null) {
			parent.addChild(this);
		}
	}

	@Override
	public MetaPackage getParent() {
		return parent;
	}

	public void addChild(MetaPackage child) {
		children.add(child);
	}

	/** The sub-packages. */
	public Set getChildren() {
		return children;
	}

	public void addMetaClass(MetaClass metaClass) {
		if (metaClass != null) {
			metaClasses.add(metaClass);
		}
	}

	public void removeMetaClass(MetaClass metaClass) {
		metaClasses.remove(metaClass);
	}

	/** The metaclasses this package owns itself. */
	public Set getOwnedMetaClasses() {
		return metaClasses;
	}

	/** The metaclasses of this package and of all its sub-packages. */
	public Set getMetaClasses() {
		Set all = new HashSet(metaClasses);
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			all.addAll(((MetaPackage) iter.next()).getMetaClasses());
		}
		return all;
	}

	/** Enumerations and data types defined in this package. */
	public void addType(NamedType type) {
		types.add(type);
	}

	public Set getTypes() {
		return types;
	}

	/** The enumerations (GroupItem types) of this package and of all its sub-packages. */
	public Set getGroupItems() {
		Set all = new HashSet();
		for (Iterator iter = types.iterator(); iter.hasNext();) {
			Object type = iter.next();
			if (type instanceof GroupItem) {
				all.add(type);
			}
		}
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			all.addAll(((MetaPackage) iter.next()).getGroupItems());
		}
		return all;
	}

	/** The data classes (ContainerNode types) of this package and of all its sub-packages. */
	public Set getDataClasses() {
		Set all = new HashSet();
		for (Iterator iter = types.iterator(); iter.hasNext();) {
			Object type = iter.next();
			if (type instanceof ContainerNode) {
				all.add(type);
			}
		}
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			all.addAll(((MetaPackage) iter.next()).getDataClasses());
		}
		return all;
	}

	/** The registry (the metamodel) this package belongs to. */
	public MarkKindRegistry getRootModel() {
		MetaPackage current = this;
		while (current.getParent() != null) {
			current = current.getParent();
		}
		return current instanceof MarkKindRegistry ? (MarkKindRegistry) current : null;
	}
}
