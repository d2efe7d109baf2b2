/*
 * Holds the fixed source and target ends of a relation with its name and kind, and serves them to
 * subclasses. The package-private constructor sets all four once, so only classes in this package
 * can extend it.
 */
package com.jalroria.mma.data.modelaccess.relation;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.impl.EModelElementImpl;

public abstract class AbstractRelation extends EModelElementImpl implements
		RelationEnds {

	private final EModelElement source;
	private final EModelElement target;
	private String name;
	private String kind;

	AbstractRelation(String kind, EModelElement source, EModelElement target,
			String name) {
		this.source = source;
		this.target = target;
		this.kind = kind;
		this.name = name;
	}

	public EModelElement getSource() {
		return source;
	}

	public EModelElement getTarget() {
		return target;
	}

	public String getName() {
		return name;
	}

	public String getKind() {
		return kind;
	}
}
