/*
 * Sorts model elements by their displayed label, ignoring case, through a raw Comparator that
 * casts and delegates.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.modelaccess.ModelLabels;

import java.util.Comparator;

import org.eclipse.emf.ecore.EModelElement;

class NameComparator implements Comparator {

	/**
	 * Labels such as "Zeta" and "alpha" give a positive result, so "alpha" sorts first.
	 */
	public int compareNames(EModelElement element1, EModelElement element2) {
		return ModelLabels.getElementLabel(element1).compareToIgnoreCase(ModelLabels.getElementLabel(element2));
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		return this.compareNames((EModelElement) o1, (EModelElement) o2);
	}
}
