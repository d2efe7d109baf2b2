/*
 * Implements the shared parts of a matrix model over source and target lists, leaving the distance
 * between two elements to getDistance. A single pass over every source and target pair fills the
 * smallest and largest positive distance, the number of related pairs and a map of pairs related
 * in both directions. That pass runs lazily from getWidth, getHeight, isRelated, isTransposed or
 * getMaxDepth. getIncoming, getOutgoing and findElement filter the two lists on demand and keep no
 * state.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.navigation.ConnectorFinder;

/**
 * Abstract base class for matrix models.
 */
public abstract class AbstractMatrixModel implements MatrixModel {

  protected ConnectorFinder accessor;

  protected List sources;

  protected List targets;

  protected final Set emptyElements = Collections.emptySet();

  /**
   * Maps a source to the targets it reaches that also reach it back; null until computeStatistics
   * builds it.
   */
  private Map dependencyMap;

  private int connectionCount = 0;

  private int maxCount = 0;

  /**
   * Starts above any expected distance so the first positive distance replaces it; getWidth reads
   * this start value as not yet computed.
   */
  private int minCount = 100000;

  private int total = 0;

  protected AbstractMatrixModel(final ConnectorFinder accessor) {
    this.accessor = accessor;
  }


  @Override
  public List getSources() {
    return sources;
  }

  @Override
  public List getTargets() {
    return targets;
  }

	@Override
	public int getWidth() {
	  // Returns the smallest positive distance, or 100000 when no pair has a positive distance.
	  if(this.minCount == 100000)
	    computeStatistics();
	  return this.minCount;
	}

	@Override
	public int getHeight() {
	  if(this.maxCount == 0)
	  computeStatistics();
	  return this.maxCount;
	}

	 private void computeStatistics() {
		dependencyMap = new HashMap();
		// Example: distance(A,X)=2, distance(X,A)=1 and distance(B,X)=0 give maxCount 2, minCount
		// 2, connectionCount 1 and the map {A:{X}}.
		for (EModelElement source : (List<EModelElement>) getSources()) {
		  for (EModelElement target : (List<EModelElement>) getTargets()) {
			 int count = getDistance(source, target);
			 total += count;
			 if(count > maxCount)
				  maxCount = count;

			 if(count < minCount && count > 0)
				  minCount = count;

			 if(count > 0) {
				  connectionCount++;
					// Only pairs related both ways enter dependencyMap, which isRelated and
					// isTransposed read.
					int distance = getDistance(target, source);
				 if(distance > 0 ) {
					  Set sourceMembers = (Set) dependencyMap.get(source);
					  if(sourceMembers == null) {
							sourceMembers = new HashSet();
							dependencyMap.put(source, sourceMembers);
					  }
					  sourceMembers.add(target);
				 }
			  }
		  }
		}
	}

	@Override
	public boolean isRelated(EModelElement object, EModelElement candidate) {
	  if(dependencyMap == null)
		 computeStatistics();

	  Set dependencies = (Set) dependencyMap.get(object);
	  if(dependencies == null)
		 return false;

	  return dependencies.contains(candidate);
	}

	@Override
	public boolean isTransposed() {
	  if(dependencyMap == null)
		 computeStatistics();

		 // True when at least one source and target are related in both directions.
		 if(dependencyMap.size() > 0)
			return true;

		 return false;

  }

	@Override
	public int getMaxDepth() {
		if(connectionCount == 0)
		  computeStatistics();
		return connectionCount;
	}

	 @Override
	 public ConnectorFinder createModel(IProgressMonitor pm) {
		  return accessor;
	 }

	 @Override
	 public ConnectorFinder getMetaModel() {
	 	  return createModel(new NullProgressMonitor());
	 }

	 @Override
	 public boolean isCompact() {
	 	  return false;
	 }

	 @Override
	 public final Set getIncoming(EModelElement target ) {
	 	  Set incoming = new HashSet();
		  for (EModelElement  e : (List<EModelElement>) getSources()) {
			    if(getDistance(e, target) > 0 )
				      incoming.add(e);
		  }
		 return incoming;
	 }

	 @Override
	 public final Set getOutgoing(EModelElement source ) {
			Set outgoing = new HashSet();
		  for (EModelElement  e : (List<EModelElement>) getTargets()) {
			  if(getDistance(source,e) > 0 )
				  outgoing.add(e);
		  }
		  return outgoing;
	 }

	 @Override
	 public boolean isDirected() {
	 	  return false;
	 }

	 @Override
	 public final EModelElement toModelElement(Object source ) {
	 	  return findElement(getSources(), source);
	 }

	 @Override
	 public final EModelElement fromModelElement(Object target ) {
			return findElement(getTargets(), target);
	 }

	 @Override
	 public EModelElement findElement(List assignedTargets, Object candidate) {
	 	  // Returns the candidate only when it is in the list and is an EModelElement; otherwise
	 	  // null.
	 	  if(assignedTargets.contains(candidate))
			  if(candidate instanceof EModelElement)
				  return (EModelElement) candidate;
		  return null;
	 }


}
