package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;

/**
 * Indicates that a model element of a given kind could not be created
 * within the specified container.
 */
public class CreationException extends ModelAccessException {

	/**
	 * The kind of item that could not be created.
	 */
	private final ItemKind kind;

	/**
	 * The container that the item was to be created within.
	 */
	private final Object container;

    private static final long serialVersionUID = 1L;

	CreationException(Object container, ItemKind kind) {
		// kind and container are dereferenced while building the message, so neither may be null.
		super(new StringBuilder().append("Could not create a ").append(kind.getLabel()).append(" within a ").append(container.toString()).toString());
		this.kind = kind;
		this.container = container;
	}

	public ItemKind getKind() {
		return this.kind;
	}

	public Object getContainer() {
		return this.container;
	}

}
