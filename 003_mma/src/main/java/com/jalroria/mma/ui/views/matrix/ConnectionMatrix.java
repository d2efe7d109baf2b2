/*
 * Builds a shortest-distance matrix between state-machine entry and exit states from the connector
 * relations that lie on the paths of an existing matrix model. The constructor visits every
 * row/column pair of the provider and takes each non-implicit ElementRelation on the pair's path.
 * It expands that relation outward into a forward map of source RelationSets and a backward map of
 * target RelationSets, each with a step count. Every left/right combination of the two maps is
 * turned into one distance and handed to addPair, which spreads it over states. Both maps are
 * cached per relation, so a relation found on many paths is expanded only once.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.readonly.ElementRelation;
import com.jalroria.mma.data.modelaccess.readonly.Endpoints;
import com.jalroria.mma.data.modelaccess.readonly.ImplicitRelation;
import com.jalroria.mma.data.modelaccess.readonly.RelationSet;
import com.jalroria.mma.data.modelaccess.traversal.StateMachineUtils;

/**
 * Matrix shows all path endpoint relations starting from
 * shortest path related connectors 
 *
 */
public class ConnectionMatrix extends ShortestDistanceMatrix {
  ConnectionMatrix( Object test, MatrixModel model, final IProgressMonitor monitor) {
    super( model, monitor);
    // Caches keyed by relation: leftMaps holds each relation's forward map and rightMaps its
    // backward map, both from RelationSet to step count.
    Map leftMaps = new HashMap(), rightMaps = new HashMap();
    //for each pair of related elements of original model
    for( Iterator i = this.provider.getRows().iterator(); i.hasNext();) {
      EModelElement left = (EModelElement) i.next();
      for( Iterator j = this.provider.getColumns().iterator(); j.hasNext();) {
        EModelElement right = (EModelElement) j.next();
        //and check elements of path from left to right
        for( Iterator k = this.provider.getPaths( left, right).iterator(); k.hasNext();) {
          EModelElement middle = (EModelElement) k.next();
          //for each pair of non-implicit connections
          if ( middle instanceof ImplicitRelation) continue;
          if ( !(middle instanceof ElementRelation)) continue;
          ElementRelation relation = (ElementRelation)middle;
          //map for left endpoint of the relation
          Map leftEndPoints = (Map)leftMaps.get( relation);
          if ( leftEndPoints == null) {
            leftEndPoints = buildForwardMap( relation); 
            leftMaps.put( relation, leftEndPoints);
          }
          //map for right endpoint of the relation
          Map rightEndPoints = (Map)rightMaps.get( relation);
          if ( rightEndPoints == null) {
            rightEndPoints = buildBackwardMap( relation); 
            rightMaps.put( relation, rightEndPoints);
          }
          //and put into connection matrix
          for( Iterator l = leftEndPoints.entrySet().iterator(); l.hasNext();) {
            Map.Entry entryLeft = (Map.Entry)l.next();
            RelationSet currentLeft = (RelationSet)entryLeft.getKey();
            for( Iterator m = rightEndPoints.entrySet().iterator(); m.hasNext();) {
              Map.Entry entryRight = (Map.Entry)m.next();
              final RelationSet currentRight = (RelationSet)entryRight.getKey();
              // A stored distance of 0 is treated as no entry yet, so the first value for a pair
              // always lands and later ones only when shorter.
              final int oldDistance = getDistance( currentLeft, currentRight); 
              // Both maps count the relation itself as step 1, so one is subtracted; e.g. a left
              // set two steps back (2) and a right set directly at the target (1) give 2 + 1 - 1 =
              // 2.
              final int newDistance = ((Integer)entryLeft.getValue()).intValue() + 
                                      ((Integer)entryRight.getValue()).intValue() -1;
              if ( oldDistance == 0 ||
                   //or update
                   oldDistance > newDistance) {
                addPair( currentLeft, currentRight, newDistance);
              }
            }
          }
        }
      }
    }
  }
  
  private void addPair( EModelElement left, EModelElement right, int distance) {
    addPairs( left, right, distance);
  }
  
  /**
   * Writes the distance for every entry state of left crossed with every exit state of right,
   * again keeping the smaller value and treating 0 as empty. Every state visited is recorded in
   * sourceElements and targetElements, even when its distance is left unchanged.
   */
  private void addPairs( EModelElement left, EModelElement right, int distance) {
    final Set entryStates = StateMachineUtils.getEntryStates( left);
    final Set exitStates = StateMachineUtils.getExitStates( right);
    for( Iterator k = entryStates.iterator(); k.hasNext();) {
      EModelElement entryState = (EModelElement) k.next();
      for( Iterator l = exitStates.iterator(); l.hasNext();) {
        EModelElement exitState = (EModelElement) l.next();
        this.sourceElements.add( entryState); //collect used endpoint nodes
        this.targetElements.add( exitState);
        final int oldStateDistance = getDistance( entryState, exitState);
        if ( oldStateDistance == 0 || oldStateDistance > distance) {
          this.setDistance( entryState, exitState, Integer.valueOf( distance));
        }
      }
    }
  }
  
  private Map buildForwardMap( ElementRelation relation) {
    Map result = new HashMap();
    collectForward( relation, result, 1, new Stack());
    return result;
  }

  /**
   * Walks from an endpoint towards its sources. A complete RelationSet that has sources is passed
   * through recursively, adding one step per non-implicit endpoint while implicit ones cost
   * nothing. An incomplete set is a result and is kept at its smallest distance. A complete set
   * with no sources is stored at the current distance directly. The path stack holds the endpoints
   * on the current recursion branch, so that a cycle is not followed again.
   */
  private void collectForward( Endpoints endpoint, Map map, int distance, Stack path) {
    RelationSet rs = (RelationSet)endpoint.getSource();
    if ( rs.isComplete()) {
      final Set sources = rs.getSourceSet();
      if ( sources.isEmpty()) map.put( rs, Integer.valueOf( distance));
      else {
        for( Iterator j = sources.iterator(); j.hasNext();) {
          Endpoints ep = (Endpoints)j.next();
          int newDistance = distance; 
          if ( !(ep instanceof ImplicitRelation)) newDistance++;
          if ( !path.contains( ep)) {
            path.push( ep);
            collectForward( ep, map, newDistance, path);
            path.pop();
          }
        }
      }
    }
    else {
        Integer old = (Integer)map.get( rs);
        if ( old == null) map.put( rs, Integer.valueOf( distance));
        else if ( old.intValue() > distance) {
          map.put( rs, Integer.valueOf( distance));
        }
    }
  }

  private Map buildBackwardMap( ElementRelation relation) {
    Map result = new HashMap();
    collectBackward( relation, result, 1, new Stack());
    return result;
  }

  /**
   * Mirror of collectForward that follows target RelationSets and their target sets instead of
   * sources, with the same distance and cycle rules.
   */
  private void collectBackward( Endpoints endpoint, Map map, int distance, Stack path) {
    RelationSet rs = (RelationSet)endpoint.getTarget();
    if ( rs.isComplete()) {
      Set targets = rs.getTargetSet();
      if ( targets.isEmpty()) map.put( rs, Integer.valueOf( distance));
      else {
        for( Iterator j = targets.iterator(); j.hasNext();) {
          Endpoints ep = (Endpoints)j.next();
          int newDistance = distance; 
          if ( !(ep instanceof ImplicitRelation)) newDistance++;
          if ( !path.contains( ep)) {
            path.push( ep);
            collectBackward( ep, map, newDistance, path);
            path.pop();
          }
        }
      }
    }
    else {
      Integer old = (Integer)map.get( rs);
      if ( old == null) map.put( rs, Integer.valueOf( distance));
      else if ( old.intValue() > distance) {
        map.put( rs, Integer.valueOf( distance));
      }
    }
  }
  
}
