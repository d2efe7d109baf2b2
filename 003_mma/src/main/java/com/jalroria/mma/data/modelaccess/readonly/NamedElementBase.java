/*
 * Holds a fixed kind and name for named elements; because the constructor takes the kind first and
 * is package-private, only subclasses in this package can extend it.
 */
package com.jalroria.mma.data.modelaccess.readonly;

import org.eclipse.emf.ecore.impl.EModelElementImpl;

public abstract class NamedElementBase extends EModelElementImpl implements Named, HasKind {

	private String name;
	private String kind;

	NamedElementBase(String kind, final String name) {

		this.kind = kind;
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getKind() {
		return kind;
	}

}
