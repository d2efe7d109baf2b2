package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.traversal.StateMachineUtils;
import com.jalroria.mma.data.modelaccess.elements.BinaryRelation;
import com.jalroria.mma.data.modelaccess.elements.ElementRelation;
import com.jalroria.mma.data.modelaccess.elements.ImplicitRelation;
import com.jalroria.mma.data.modelaccess.elements.RelationGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Stack;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Determines the relations that connect sources and targets in a given matrix.  
 */
public class RelationCollector extends ShortestDistanceMatrix {
    
    
    /**
     * The constructor does all the work. For each source/target pair and each explicit
     * ElementRelation between them, it records the shortest distance between the groups reached
     * forward from the edge and those reached backward from it. Implicit relations are skipped at
     * this level.
     */
    RelationCollector(Object dialog, MatrixModel model, IProgressMonitor monitor) {
        super(model,monitor);
        
        // Both maps are keyed by edge. Each is built the first time that edge is met and reused
        // for every later pair whose paths contain the same edge.
        Map      fmaps = new HashMap();  
        Map      bmaps = new HashMap();  
        
        /*
         * For each source/target pair.. 
         */
        for (Iterator I = provider.getRows().iterator(); I.hasNext(); ) {
            EModelElement  source = (EModelElement)I.next();  
            for (Iterator J = provider.getColumns().iterator(); J.hasNext(); ) {
                EModelElement  target = (EModelElement)J.next();
                
                /*
                 * For each relation between them... 
                 */
                for (Iterator K = provider.getPaths(source,target).iterator(); K.hasNext();) { 
                    EModelElement  relation = (EModelElement)K.next();
                           
                    if (!(relation instanceof ImplicitRelation)) {
                        
                        if (relation instanceof ElementRelation) {
                            ElementRelation  edge = (ElementRelation)relation;
                            // Retrieve decorated edge start nodes
                            Map  fmap = (Map)fmaps.get(edge);
                            if (fmap == null) {
                                // This is the first time we encounter this edge 
                                fmap = this.buildForwardMap(edge);
                                fmaps.put(edge, fmap);
                            }
                            // Retrieve decorated edge end nodes
                            Map  bmap = (Map)bmaps.get(edge);
                            if (bmap == null) {
                                // This is the first time we encounter this edge
                                bmap = this.buildBackwardMap(edge);
                                bmaps.put(edge, bmap);
                            }
                            // Compute minimum distance over all pairs
                            for (Iterator X = fmap.entrySet().iterator(); X.hasNext();) {
                              Entry  xentry = (Entry)X.next();
                              RelationGroup  start = (RelationGroup)xentry.getKey();
                              for (Iterator Y = bmap.entrySet().iterator(); Y.hasNext();) {
                                Entry  yentry = (Entry)Y.next();
                                RelationGroup  end = (RelationGroup)yentry.getKey();
                                int  distance1 = getDistance(start,end);
                                // Both traversals start at depth 1 on the same edge, so that edge
                                // is counted twice and one is subtracted. A forward depth of 2 and
                                // a backward depth of 3 give 2 + 3 - 1 = 4.
                                int  distance2 = ((Integer)xentry.getValue()).intValue() + ((Integer)yentry.getValue()).intValue() - 1;
                                // A stored distance of 0 means nothing is recorded yet, so any
                                // path is taken. Otherwise only a strictly shorter path replaces
                                // the stored one.
                                if (distance1 == 0 || distance1 > distance2) {
                                    this.recordPair(start,end,distance2);
                                }                                    
                            }                            
                            }                            
                        } 
                    }
                } 
            }
        }
        
    }
    

     private void recordPair(EModelElement start,EModelElement end, int distance) {
       this.recordPairs(start,end,distance);   
    }
    
    /**
     * Applies the distance to every element on a forward path of start crossed with every element
     * on a backward path of end. Both ends are added to the source and target sets. An existing
     * distance is replaced only by a shorter one.
     */
    private  void recordPairs(EModelElement start, EModelElement end, int distance) {
      Set  starts = StateMachineUtils.getEntryStates(start);
      Set  ends   = StateMachineUtils.getExitStates(end);
      for (Iterator X = starts.iterator(); X.hasNext();) {
          EModelElement  start2 = (EModelElement)X.next();
          for (Iterator Y = ends.iterator(); Y.hasNext();) {
              EModelElement  end2 = (EModelElement)Y.next();
              sourceElements.add(start2);
              targetElements.add(end2);
              int  distance1 = getDistance(start2,end2);
              if (distance1 == 0 || distance1 > distance) {
                  setDistance(start2,end2,Integer.valueOf(distance)); 
              }
          }
      }
    }
    
    private  Map buildForwardMap(ElementRelation relation) {
      Map  map = new HashMap();
      Stack  path = new Stack();
      this.traverseForward(relation, map, 1, path);     
      return map;
    }
    
    /**
     * @param depth The length of the path followed so far
     * @param relations The relations on the current path, used to skip cycles
     */
    private void traverseForward(BinaryRelation link, Map map, int depth, Stack relations) {
      RelationGroup  start = (RelationGroup)link.getStart();
      if (start.isCyclic()) {
          
          Set  incoming = start.getIncoming();
          if (!incoming.isEmpty()) {

              for (Iterator I = incoming.iterator(); I.hasNext();) {
                  BinaryRelation  next = (BinaryRelation)I.next();
                  int nextdepth = next instanceof ImplicitRelation ? depth : depth+1; 
                  if (!relations.contains(next)) {
                      relations.push(next);
                      this.traverseForward(next,map,nextdepth,relations);
                      relations.pop();
                  }
              }
              
          } else {
              // The group is cyclic and there is no incoming relation.
              // Hence, it is both start and end node
              map.put(start,depth);
          }
        
      } else {
        
        Integer  number = (Integer)map.get(start);
        
        // The first visit stores the depth; later visits only lower it.
        if (number == null) {
            map.put(start,depth);
        } else {
            int oldval = number.intValue();
            if (oldval > depth) {
                map.put(start,depth);
            }
        }

      } 
    }
    
    private  Map buildBackwardMap(ElementRelation relation) {
    
      Map  map = new HashMap();
      Stack  path = new Stack();
      this.traverseBackward(relation, map, 1, path); 
      
      return map;
    }

    /**
     * Mirror of traverseForward: it starts from the end of the link, follows outgoing relations,
     * and records the minimum depth for each group that ends the walk.
     */
    private void traverseBackward(BinaryRelation link, Map map, int depth, Stack relations) {
      RelationGroup end = (RelationGroup)link.getEnd();
      if (end.isCyclic()) {

          Set     outgoing = end.getOutgoing();
          
          if (!outgoing.isEmpty()) {
              
              for (Iterator I = outgoing.iterator(); I.hasNext();) {
                  BinaryRelation  next = (BinaryRelation)I.next();
                  int nextDepth = next instanceof ImplicitRelation ? depth : depth+1; 
                  if (!relations.contains(next)) {
                      relations.push(next);
                      this.traverseBackward(next,map,nextDepth, relations);
                      relations.pop();
                  }
              }
          
          } else {
              // The group is cyclic and there is no outgoing relation.
              // Hence, it is both start and end node
              map.put(end,depth);
          }

        
      } else {
        Integer number = (Integer)map.get(end);    
        if (number == null) {
            map.put(end, depth);
        } else {
            int oldval = number.intValue();
            if (oldval > depth) {
                map.put(end,depth);
            }
        }    
      }
    }
      
    
   
}
