package com.jalroria.mma.data.modelaccess;

import java.util.Comparator;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Compares EModel elements based on the value of an associated map.
 */
class MapValueComparator implements Comparator {

	private final Map values;

	MapValueComparator(Map values) {
		this.values = values;
	}

	public int compareValues(EModelElement element1, EModelElement element2) {
		// Every compared element must map to a String in the map. Comparison is case-sensitive,
		// unlike NameComparator.
		return ((String) values.get(element1)).compareTo((String) values.get(element2));
	}
	
	/*
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object element1, Object element2) {
		return compareValues((EModelElement) element1, (EModelElement) element2);
	}

}
