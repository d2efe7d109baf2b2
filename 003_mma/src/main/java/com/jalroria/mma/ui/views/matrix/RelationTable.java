/*
 * Table of one source in a RelationMatrix, mapping each target element to the set of middle
 * elements that relate the source to it.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.readonly.ImplicitRelation;

public class RelationTable {

	private Map targetSets;
	final RelationMatrix matrix;

	protected RelationTable(RelationMatrix relationMatrix) {
		this.matrix = relationMatrix;
		targetSets = new HashMap();
	}

	Set getRelatedSet(EModelElement element) {
		return (Set) targetSets.get(element);
	}

	Set getAllRelations() {
		Set result = new HashSet();
		for (Iterator i = targetSets.values().iterator(); i.hasNext();)
			result.addAll((Set) i.next());
		return result;
	}

	/**
	 * Duplicate values collapse in the set, and adding an ImplicitRelation marks the owning matrix
	 * as having a circular relation.
	 */
	void addRelation(EModelElement key, EModelElement value) {
		Set relations = (Set) targetSets.get(key);
		if (relations == null) {
			relations = new HashSet();
			targetSets.put(key, relations);
		}
		relations.add(value);
		if (value instanceof ImplicitRelation)
			matrix.hasCircularRelation = true;
	}

	/**
	 * Returns the map's live key set, which holds the target elements passed as keys.
	 */
	protected Set getSources() {
		return targetSets.keySet();
	}
}
