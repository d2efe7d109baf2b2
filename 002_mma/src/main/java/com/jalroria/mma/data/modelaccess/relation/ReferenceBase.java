/*
 * Relation base with ends whose two constructors differ only in whether the name is given or
 * defaults to empty.
 */
package com.jalroria.mma.data.modelaccess.relation;

import org.eclipse.emf.ecore.EModelElement;

public abstract class ReferenceBase extends AbstractRelation implements Relation {

	protected ReferenceBase(String kind, EModelElement source,
			EModelElement target) {
		super(kind, source, target, "");
	}

	protected ReferenceBase(String kind, EModelElement source,
			EModelElement target, String name) {
		super(kind, source, target, name);
	}
}
