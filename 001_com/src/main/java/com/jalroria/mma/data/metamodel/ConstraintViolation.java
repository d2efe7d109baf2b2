package com.jalroria.mma.data.metamodel;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Written from its callers: a metamodel that breaks a rule of metamodels, with the metaclass,
 * relationship or model element at fault. 003's data.definition.ModelException.
 */
public class ConstraintViolation extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final MetaClass source;
	private final AbstractRelationship sourceRelation;
	private final EModelElement element;
	private final String detail;

	public ConstraintViolation(MetaClass source, String message, String detail) {
		super(message);
		this.source = source;
		this.sourceRelation = null;
		this.element = null;
		this.detail = detail;
	}

	public ConstraintViolation(AbstractRelationship sourceRelation, String message, String detail) {
		super(message);
		this.source = sourceRelation.getMetaClass();
		this.sourceRelation = sourceRelation;
		this.element = null;
		this.detail = detail;
	}

	public ConstraintViolation(EModelElement element, String message, String detail) {
		super(message);
		this.source = null;
		this.sourceRelation = null;
		this.element = element;
		this.detail = detail;
	}

	public MetaClass getSource() {
		return source;
	}

	/** The relationship at fault, else its metaclass. */
	public NamedElement2 getSourceRelation() {
		return sourceRelation != null ? (NamedElement2) sourceRelation : source;
	}

	public EModelElement getElement() {
		return element;
	}

	public String getDetail() {
		return detail;
	}
}
