/*
 * Orders PropertyDefinitions by their mark kind's label, ignoring case, so "alias" sorts before
 * "Name".
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.definition.PropertyDefinition;

import java.util.Comparator;

final class LabelComparator implements Comparator {
	final PropertiesSection owner;
	LabelComparator(PropertiesSection owner) {
		this.owner = owner;
	}
	public int compareLabels(PropertyDefinition o1, PropertyDefinition o2) {
		return o1.getMarkKind().getLabel().compareToIgnoreCase(o2.getMarkKind().getLabel());
	}
	@Override
	public int compare(Object o1, Object o2) {
		return compareLabels((PropertyDefinition)o1, (PropertyDefinition)o2);
	}
}
