package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import java.util.Comparator;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Compares EModel elements based on the value of their name.
 */
class NameComparator implements Comparator {

	public int compareNames(EModelElement element1, EModelElement element2) {
		// Case-insensitive, so "b" sorts before "C", and names that differ only in case compare
		// equal.
		return getSortKey(element1).compareToIgnoreCase(getSortKey(element2));
	}

	// Unnamed connector ends sort by the name of their connector element
	private String getSortKey(EModelElement element) {
		String label = ModelElementHelper.getDisplayName(element);
		if ("".equals(label) && UmlItemKinds.CONNECTOR_END.equals(ModelElementAccess.getItemKind(element))) {
			// If the connector element cannot be found, the label stays empty, so such ends sort
			// before any named element.
			try {
				label = ModelElementHelper.getDisplayName(ModelElementAccess.getMarkElement(element, UmlMarkRegistry.roleRelation));
			} catch (Exception e) {
				// Use the default empty label
			}			
		}
		return label;
	}
	
	/*
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object element1, Object element2) {
		// Both arguments must be EModelElements, or the cast throws ClassCastException.
		return compareNames((EModelElement) element1, (EModelElement) element2);
	}

}
