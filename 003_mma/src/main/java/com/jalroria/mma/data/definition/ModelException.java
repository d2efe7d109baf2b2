/*
 * Unchecked exception that names where a model problem came from. Each constructor records exactly
 * one source: a metaclass, an EMF element or a property definition. It also keeps a detail string
 * alongside the message.
 */
package com.jalroria.mma.data.definition;

import org.eclipse.emf.ecore.EModelElement;

public class ModelException extends RuntimeException {
	private final Metaclass owner;
	private final PropertyDefinition ownerNode;
	private final EModelElement element;
	private final String detail;
	private static final long serialVersionUID = 0x1;

	public ModelException(Metaclass _owner, String _message, String _detail) {
		super(_message);
		owner = _owner;
		ownerNode = null;
		element = null;
		detail = _detail;
	}

	public ModelException(EModelElement _element, String _type, String _detail) {
		super(_type);
		owner = null;
		ownerNode = null;
		element = _element;
		detail = _detail;
	}

	/**
	 * Package-private. The owner comes from the property's metaclass, so getOwner still works for
	 * this form, and _ownerNode must be non-null.
	 */
	ModelException(PropertyDefinition _ownerNode, String _type, String _detail) {
		super(_type);
		owner = _ownerNode.getMetaclass();
		ownerNode = _ownerNode;
		element = null;
		detail = _detail;
	}

	public Metaclass getOwner() {
		return owner;
	}

	/**
	 * Prefers the property definition when one was given. Otherwise it falls back to the owner
	 * metaclass, which is null for the EMF-element form.
	 */
	public ModelNode getOwnerNode() {
		if (ownerNode == null) {
			return owner;
		} else {
			return ownerNode;
		}
	}

	public EModelElement getElement() {
		return element;
	}

	public String getDetail() {
		return detail;
	}
}
