/*
 * Base for relations: it stores a kind, a label and fixed source and target elements. Subclasses
 * pass these values through the package-private constructor in the order kind, source, target,
 * name.
 */
package com.jalroria.mma.data.modelaccess.readonly;

import org.eclipse.emf.ecore.EModelElement;

public abstract class RelationBase extends NamedElementBase implements Endpoints {

	private final EModelElement source;
	private final EModelElement target;

	RelationBase(String kind, EModelElement source, EModelElement target, final String name) {
		super(kind, name);
		this.source = source;
		this.target = target;
	}

	@Override
	public EModelElement getSource() {
		return source;
	}

	@Override
	public EModelElement getTarget() {
		return target;
	}

}
