package com.jalroria.mma.data.common;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Data for model marks defining model features like the {name} property in the UML mark set. 
 *  
 */
public class FeatureMarkKind extends MarkKind {
	
	public FeatureMarkKind(String prettyName, MarkType markType, AccessMode accessMode, EStructuralFeature feature) {
		super(prettyName, markType, null, MarkReferenceKind.OTHER, accessMode, 1, feature);
	}
	
	public FeatureMarkKind(String prettyName, List possibleValues, AccessMode accessMode, EStructuralFeature feature) {
		super(prettyName, MarkType.ENUMERATION, null, MarkReferenceKind.OTHER, accessMode, 1, feature);
		// The values are copied, so later changes to the caller's list do not alter this mark's
		// values; a null list throws here.
		setMarkValues(new ArrayList(possibleValues));
	}
}
