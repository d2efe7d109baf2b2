/*
 * Builds a relation matrix by walking a traversal outward from the row elements with a worklist.
 * For each visited source it records its relations and the element that the traversal's getSource
 * returns for each relation.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;

/**
 * Traversal starting from the row elements.
 */
public class SourceTraversal extends RelationMatrix {

  public SourceTraversal( Collection rowElements, Traversal traversal, boolean firstStepOnly, final IProgressMonitor monitor) {
    super( traversal);
    final Set sourceNodes = new HashSet( rowElements);
    final Set processed = new HashSet();
    int counter = 0;
    // Elements are taken in set order. The processed set keeps any element from being walked
    // twice, so cycles terminate.
    while( !sourceNodes.isEmpty()) {
      EModelElement source = (EModelElement)sourceNodes.iterator().next();
      sourceNodes.remove( source);
      RelationTable targetElements = null; 
      //monitor
      counter++;
      // Progress is reported, and cancellation checked, once every ten sources.
      if ( counter % 10 == 0) {
          monitor.subTask( "Sources traversed: "+Integer.toString( counter));
          monitor.worked( 1);
          if ( monitor.isCanceled()) throw new OperationCanceledException();
      }
      final Set incomingRelations = traversal.getOutgoing( source);
      for( Iterator j = incomingRelations.iterator(); j.hasNext();) {
        EModelElement relation = (EModelElement) j.next();
        // A table is created only for a source with at least one relation, so sources without
        // relations never become rows.
        if ( targetElements == null) {
          targetElements = new RelationTable( this);
          relationTables.put( source, targetElements);
          addSource( source);
        }
        final EModelElement target = traversal.getSource( relation);
        targetElements.addRelation( target, relation);
        addTarget( target);
        // With firstStepOnly set, only the given rows are walked.
        if ( !firstStepOnly && !processed.contains( target)) 
          sourceNodes.add( target);
      }
      processed.add( source);
    }
  }
  
  public Object getName() {
    return modelAccess.getName();
  }
}
