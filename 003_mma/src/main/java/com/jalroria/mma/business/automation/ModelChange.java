/*
 * Holds one recorded model change: its kind, the element it concerns, and that element's parents
 * before and after. The kind and parents stay mutable so that a later removal or addition of the
 * same element can merge into one move.
 */
package com.jalroria.mma.business.automation;

import org.eclipse.emf.ecore.EModelElement;

class ModelChange {

	public ChangeKind changeKind;
	public EModelElement oldParent;
	public EModelElement newParent;
	public final EModelElement element;

	public ModelChange(ChangeKind changeKindValue, EModelElement oldParentValue,
			EModelElement newParentValue, EModelElement elementValue) {
		changeKind = changeKindValue;
		oldParent = oldParentValue;
		newParent = newParentValue;
		element = elementValue;
	}
}
