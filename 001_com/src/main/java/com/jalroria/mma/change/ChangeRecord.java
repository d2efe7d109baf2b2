package com.jalroria.mma.change;

import org.eclipse.emf.ecore.EModelElement;

/**
 * For performing extra processing, we need to keep track of all changes
 * when they happen within a bulk change.
 *
 */
class ChangeRecord {
	/**
	 * Kind and owners stay mutable so that an ADD and a DELETE of the same element can merge into
	 * one MOVE.
	 */
	public ChangeKind kind;
	public EModelElement oldOwner;
	public EModelElement newOwner;
	public final EModelElement element;
	public ChangeRecord(ChangeKind kind, EModelElement oldParent,
			EModelElement parent, EModelElement changedElement) {
		this.kind = kind;
		this.oldOwner = oldParent;
		this.newOwner = parent;
		this.element = changedElement;
	}
}
