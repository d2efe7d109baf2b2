/*
 * Item mark kind tagged MULTI_ITEM, whose cardinality is still fixed at 1 by the ItemMarkKind
 * constructor; the four-argument form uses reference kind OTHER.
 */
package com.jalroria.mma.data.common;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;

public class MultiItemMarkKind extends ItemMarkKind {

	public MultiItemMarkKind(String value, EClass itemType,
			AccessMode access, MarkReferenceKind referenceKind,
			EStructuralFeature eStructuralFeature) {
		super(value, MarkType.MULTI_ITEM, itemType, referenceKind, access, eStructuralFeature);
	}

	/**
	 * Creates non owning item mark
	 */
	public MultiItemMarkKind(String value, EClass itemType, AccessMode access, EStructuralFeature eStructuralFeature) {
		super(value, MarkType.MULTI_ITEM, itemType, MarkReferenceKind.OTHER, access, eStructuralFeature);
	}

	
}
