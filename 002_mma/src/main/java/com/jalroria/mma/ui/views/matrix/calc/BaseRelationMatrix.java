/*
 * Base for matrix models whose rows are sources and columns are targets, with the cell weight
 * supplied by getDistance. computeRelations makes one pass over every row-column pair and fills a
 * pair index and the weight statistics. The queries that need these values call it lazily when a
 * field still holds its initial value. Row and column lists come from getRows and getColumns, so
 * subclasses that override those change what is counted.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import com.jalroria.mma.ui.views.matrix.MatrixModel;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.EmptyModelElement;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;

public abstract class BaseRelationMatrix implements MatrixModel {

	protected Traversal  dataAccess;
	protected List sources;
	protected List targets;
	/**
	 * Shared immutable empty set for subclasses.
	 */
	protected final Set noSources = Collections.emptySet();
	/**
	 * Maps each source to the set of targets it relates to in both directions; stays null until
	 * computeRelations runs.
	 */
	private Map pairIndex;
	private int relationCount = 0;
	private int maxWeight = 0;
	/**
	 * Initial value that getMaxCount takes to mean "not yet computed".
	 */
	private int minPositiveWeight = 100000;
	private int totalWeight = 0;

	protected BaseRelationMatrix(Traversal theAccess) {
		dataAccess = theAccess;
	}

	@Override
	public List getRows() {
		return sources;
	}

	@Override
	public List getColumns() {
		return targets;
	}

	@Override
	public int getMaxCount() {
		if (minPositiveWeight == 100000) {
			computeRelations();
		}
		return minPositiveWeight;
	}

	@Override
	public int getMinCount() {
		if (maxWeight == 0) {
			computeRelations();
		}
		return maxWeight;
	}

	private void computeRelations() {
		// Worked example: rows [a, b], columns [x], with a→x weighing 2, x→a weighing 1 and b→x
		// weighing 0. This gives relationCount 1, maxWeight 2, minPositiveWeight 2, totalWeight 2
		// and a pair index of {a: {x}}.
		pairIndex = new HashMap();
		for (EModelElement source : (List<EModelElement>)getRows()) {
			for (EModelElement target : (List<EModelElement>)getColumns()) {
				int weight = getDistance(source, target);
				totalWeight += weight;
				if (weight > maxWeight) {
					maxWeight = weight;
				}
				// Zero weights are kept out of the minimum, so it only reflects actual relations.
				if (weight < minPositiveWeight && weight > 0) {
					minPositiveWeight = weight;
				}
				if (weight > 0) {
					relationCount++;
					// The reverse distance is only queried for pairs with a positive forward
					// weight.
					if (getDistance(target, source) > 0) {
						Set targetSet = (Set)pairIndex.get(source);
						if (targetSet == null) {
							targetSet = new HashSet();
							pairIndex.put(source, targetSet);
						}
						targetSet.add(target);
					}
				}			
			}
		}
	}

    @Override
    public boolean hasLink(EModelElement source, EModelElement target) {
	    // True only for pairs related in both directions; EmptyModelElement targets always give
	    // false.
	    if (pairIndex == null) {
	        computeRelations();
	    }
	    Set possibleTargets = (Set)pairIndex.get(source);
	    if (possibleTargets == null) {
	        return false;
	    } else {
	    	if (target instanceof EmptyModelElement) {
	    		return false;
	    	} else {
	    		return possibleTargets.contains(target);
	    	}
	    }
    }

    @Override
    public boolean isComplete() {
	    if (pairIndex == null) {
	        computeRelations();
	    }
	    // True once at least one source has a two-way related target.
	    if (pairIndex.size() > 0) {
	        return true;
	    } else {
	        return false;
	    }
    }

    @Override
    public int getDepth() {
	    if (relationCount == 0) {
	        computeRelations();
	    }
	    return relationCount;
    }

    @Override
    public Traversal computeMatrix(IProgressMonitor monitor) {
	    return dataAccess;
    }

    @Override
    public Traversal getModelAccess() {
	    return computeMatrix(new NullProgressMonitor());
    }

    @Override
    public boolean isSymmetric() {
	    return false;
    }

    @Override
    public final Set getSuccessors(EModelElement targetElement) {
		// Collects every row whose distance to the given element is positive.
		Set result = new HashSet();
		for (EModelElement source : (List<EModelElement>)getRows()) {
			if (getDistance(source, targetElement) > 0) {
				result.add(source);
			}
		}
    	return result;
    }

    @Override
    public final Set getPredecessors(EModelElement sourceElement) {
    	// Collects every column the given element reaches with a positive distance.
    	Set result = new HashSet();
    	for (EModelElement target : (List<EModelElement>)getColumns()) {
			if (getDistance(sourceElement, target) > 0) {
				result.add(target);
			}
    	}
    	return result;
    }

    @Override
    public boolean isReady() {
	    return false;
    }
    

	@Override
	public final EModelElement toElement(Object key) {
	    return findElement(getRows(), key);
    }

	@Override
	public final EModelElement toModel(Object key) {
	    return findElement(getColumns(), key);
    }
    
    @Override
    public EModelElement findElement(List eList, Object key) {
		// A key is returned only if the list holds it and it is an EModelElement; anything else
		// gives null.
		if (eList.contains(key) && key instanceof EModelElement) {
			return (EModelElement)key;
		} else {
	    	return null;
		}
    }

}
