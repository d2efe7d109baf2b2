/*
 * Records implied relations, keeping each (source, target) pair at most once. Each pair becomes an
 * ImplicitRelation between the owners that the ElementScope resolves for both ends. A separate
 * cache hands out one ElementHolder per element.
 */
package com.jalroria.mma.data.modelaccess.traversal;

import com.jalroria.mma.data.modelaccess.readonly.ElementHolder;
import com.jalroria.mma.data.modelaccess.readonly.ImplicitRelation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class ModelRelationCollector {

	/**
	 * Remembers the targets already recorded for each source; addRelation uses it to drop
	 * duplicates.
	 */
	private final Map elementToRelated = new HashMap();
	private final Set relations = new HashSet();
	private final Map wrappers = new HashMap();
	private final ElementScope modelIndex;

	ModelRelationCollector(ElementScope modelIndex) {
		this.modelIndex = modelIndex;
	}
	
	/**
	 * Creates a holder lazily, so equal elements get the same holder.
	 */
	ElementHolder getOrCreateWrapper(EModelElement source) {
		Object result = wrappers.get(source);
		
		if (result == null) {
			result = new ElementHolder(source);	
			wrappers.put(source, result);
		}
		return (ElementHolder) result; 
	}
	
	/**
	 * A repeated pair returns before any owner resolution or relation is created.
	 */
	void addRelation(EModelElement source, EModelElement target) {
		Set related = (Set) elementToRelated.get(source);
		
		if (related == null) {
			related = new HashSet();
			elementToRelated.put(source, related);
			related.add(target);			
			relations.add(createRelation(source, target));
		}
		else if(!related.contains(target)) {
			related.add(target);			
			relations.add(createRelation(source, target));
		}
								
	}
	
	private ImplicitRelation createRelation(EModelElement source, EModelElement target) {
		EModelElement realSource = modelIndex.resolveOwner(source);
		EModelElement realTarget = modelIndex.resolveOwner(target);
		return new ImplicitRelation(realSource, realTarget);
	}
	
	/**
	 * Returns the live set.
	 */
	Set getRelations() {
		return relations;
	}
	
}
