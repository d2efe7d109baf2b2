package com.jalroria.mma.data.common;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Common super class for all mark types that point to other items.
 * 
 * This can be used for describing mark kinds also.
 */
public class ItemMarkKind extends MarkKind {

	/**
	 * Item marks always get cardinality 1.
	 */
	public ItemMarkKind(String value, EClass itemType,
			AccessMode access, MarkReferenceKind referenceKind,
			EStructuralFeature eStructuralFeature) {
		super(value, MarkType.ITEM, itemType, referenceKind, access, 1, eStructuralFeature);
	}

	/**
	 * Creates non owning item mark
	 */
	public ItemMarkKind(String value, EClass itemType, AccessMode access, EStructuralFeature eStructuralFeature) {
		super(value, MarkType.ITEM, itemType, MarkReferenceKind.OTHER, access, 1, eStructuralFeature);
	}

	/**
	 * Subclasses use this to pick the mark type while keeping cardinality 1.
	 */
	public ItemMarkKind(String name, MarkType type, EClass itemType,
			MarkReferenceKind referenceKind, AccessMode access,
			EStructuralFeature eStructuralFeature) {
		super(name, type, itemType, referenceKind, access, 1, eStructuralFeature);
	}

	@Override
	public String getValueLabel() {
		return "item reference";
	}

	public EStructuralFeature getStructuralFeature() {
		// This returns null when the kind was built without a structural feature.
		return super.eStructuralFeature;
	}
}
