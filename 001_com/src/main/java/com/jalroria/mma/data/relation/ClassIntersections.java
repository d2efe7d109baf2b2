/*
 * Pairs each class in the first metaclass's ancestors-and-self list with each class in the
 * second's, and collects a relation for every pair that is not disjoint. Equal classes are
 * recorded as EQUALS; other pairs take the kind returned by an ItemRelation comparison.
 */
package com.jalroria.mma.data.relation;

import com.jalroria.mma.business.relations.ComparisonResult;

import com.jalroria.mma.data.metamodel.MetaClass;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ClassIntersections {
	private final MetaClass first;
	private final MetaClass second;
	
	
	public ClassIntersections(MetaClass first, MetaClass second) {
		this.first = first;
		this.second = second;
	}

	public Set computeIntersections() {
		List ancestorsFirst = first.getAncestorsAndSelf();
		List ancestorsSecond = second.getAncestorsAndSelf();
		

		Set intersections = new HashSet();
		for(Iterator it = ancestorsFirst.iterator(); it.hasNext(); ) {
			MetaClass commonSuperClass = (MetaClass) it.next();
			for(Iterator firstAncestorsIt = ancestorsSecond.iterator(); firstAncestorsIt.hasNext(); ) {
				MetaClass firstClass = (MetaClass) firstAncestorsIt.next();
				// An equal pair is added as EQUALS without running the ItemRelation comparison.
				if(commonSuperClass.equals(firstClass)) {
					intersections.add(new ElementRelation(commonSuperClass, firstClass, ComparisonResult.EQUALS));
					continue;
				}
				ItemRelation intersection = new ItemRelation(commonSuperClass, firstClass);
				ComparisonResult kind = intersection.compare();
				// Only DISJOINT pairs are dropped, so with n and m ancestors at most n*m relations
				// are added.
				if(!ComparisonResult.DISJOINT.equals(kind)) {
					intersections.add(new ElementRelation(commonSuperClass, firstClass, kind));
				}
			}
		}		
		return intersections;
	}
}
