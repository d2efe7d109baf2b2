/*
 * Base for relations between two model elements: it keeps the start and end given at construction
 * and passes the id and label to IdentifiedLabel.
 */
package com.jalroria.mma.data.modelaccess.elements;

import org.eclipse.emf.ecore.EModelElement;

public abstract class AbstractRelation extends IdentifiedLabel implements BinaryRelation {

	private final EModelElement start;
	private final EModelElement end;

	public AbstractRelation(final String id, final EModelElement start, final EModelElement end, final String label) {
		super(id, label);
		this.start = start;
		this.end = end;
	}

	@Override
	public EModelElement getStart() {
		return start;
	}

	@Override
	public EModelElement getEnd() {
		return end;
	}

}
