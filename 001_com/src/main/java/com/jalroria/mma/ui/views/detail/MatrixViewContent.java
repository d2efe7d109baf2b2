package com.jalroria.mma.ui.views.detail;

import com.jalroria.mma.data.modelaccess.elements.AbstractRelation;
import com.jalroria.mma.ui.views.matrix.DirectRelationMatrix;
import com.jalroria.mma.ui.views.matrix.RelationMatrix;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Provides a view content that is build using a two dimensional matrix.
 */
public class MatrixViewContent extends RelationView {

 private final RelationMatrix matrix;
 /**
  * Maps a relation property to the end element found for it by getOwnerOrSelf. Entries are only
  * added, never removed, in this class.
  */
 private final Map pairCache = new HashMap(); // used for performance only 

 /**
  * Creates a view content whose semantic is given by the supplied matrix.
  * @param key key of this content.
  * @param icon icon representing this content.
  * @param matrix the matrix of relations determining the relation between domain model and the referenced model.
  */
 public MatrixViewContent(Object key, ImageDescriptor icon, Set matrix) {
     super(key, icon);
     this.matrix = new DirectRelationMatrix(matrix, null);
 }

 /**
  * Returns the matrix which holds the references properties defining the relations for this view content
  * @return the matrix of references represented by this view.
  */
  public RelationMatrix getMatrix() {
     return matrix;
 }

 /** {@inheritDoc} */
 @Override
 public Set getOutgoing(EModelElement forElement) {
    // Gathers the relation properties from forElement, as source, to every target. Cells without
    // relations are skipped, so the result is a new set, empty if there are none.
    List targets = matrix.getColumns();
    Set allRelProps = new HashSet();
    for (Iterator pairs = targets.iterator(); pairs.hasNext();) {
         EModelElement end = (EModelElement) pairs.next();
         Set relationProperties = matrix.getPaths(forElement, end);
        if (relationProperties != null) {
            allRelProps.addAll(relationProperties);
        }
    }
    return allRelProps;
}
 /** {@inheritDoc} */
 @Override
 public Set getIncoming(EModelElement forElement) {
    Set allRelProps = new HashSet();
    // Mirrors getAllReferences in the other direction: forElement is the target and every source
    // is scanned.
    for (Iterator pairs = matrix.getRows().iterator(); pairs.hasNext();) {
        EModelElement start = (EModelElement) pairs.next();
         Set relationProperties = matrix.getPaths(start, forElement);
         if (relationProperties != null) {
            allRelProps.addAll(relationProperties);
        }
    }
    return allRelProps;
 }

 /** {@inheritDoc} */
 @Override
 public EModelElement getSource(EModelElement element) {
    // Relations answer with their own end directly, without the cache or the matrix scan.
    if (element instanceof AbstractRelation) {
        return ((AbstractRelation) element).getEnd();
    }
    EModelElement result = (EModelElement) pairCache.get(element);
    // A miss is never cached, so an element found in no cell is scanned again on every call.
    if (result != null) return result;
    
    // Sources, then targets, are scanned in list order, and the first pair whose relation set
    // contains the element wins.
    for (Iterator pairs = matrix.getRows().iterator(); pairs.hasNext();) {
        EModelElement start = (EModelElement) pairs.next();
        for (Iterator pairs1 = matrix.getColumns().iterator(); pairs1.hasNext();) {
            EModelElement end = (EModelElement) pairs1.next();
             Set relationProperties = matrix.getPaths(start, end);
            if (relationProperties != null && relationProperties.contains(element)) {
                pairCache.put(element, end);
                return end;
            }
        }
    }
    // Reached only when the element is in no cell of the matrix.
    return null;
 }

 /** {@inheritDoc} */
 @Override
 public EModelElement getTarget(EModelElement element) {
    if (element instanceof AbstractRelation) {
        return ((AbstractRelation) element).getStart();
    }
    // Same scan as getOwnerOrSelf, but it returns the source of the first matching pair and uses
    // no cache.
    for (Iterator pairs = matrix.getRows().iterator(); pairs.hasNext();) {
        EModelElement start = (EModelElement) pairs.next();
        for (Iterator pairs1 = matrix.getColumns().iterator(); pairs1.hasNext();) {
            EModelElement end = (EModelElement) pairs1.next();
             Set relationProperties = matrix.getPaths(start, end);
            if (relationProperties != null && relationProperties.contains(element)) return start;
        }
    }
    return null;
 }
}
