/*
 * Records directed pairs of metaclasses as a map from each source to the set of its targets.
 * Looking up a source that was never added returns false.
 */
package com.jalroria.mma.data.relation;

import com.jalroria.mma.data.metamodel.MetaClass;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class VisitedPairs {
	private Map setsByClass;
	
	final SimulationGenerator owner;
	
	VisitedPairs(SimulationGenerator owner) {
		this.owner = owner;
		this.setsByClass = new HashMap();
	}
	
	void add(MetaClass source, MetaClass target) {
		Set visitedClasses = (Set) setsByClass.get(source);
		// A source's target set is created on its first add.
		if(visitedClasses == null) {
			visitedClasses = new HashSet();
			setsByClass.put(source, visitedClasses);
		}
		visitedClasses.add(target);
	}
	
	boolean contains(MetaClass source, MetaClass target) {
		Set visitedClasses = (Set) setsByClass.get(source);
		if(visitedClasses == null)
			return false;
		return visitedClasses.contains(target);
	}
}
