/*
 * Link view over a matrix model that compares elements by what they resolve to, so that rows and
 * columns resolving to the same element count as adjacent.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;

class ReferencedClassifiersView extends LinkNodeBase {
  static final String TITLE = "Referenced Classifiers";

  public ReferencedClassifiersView( AbstractMatrix model) {
    super( model, TITLE);
  }

  public EModelElement mapElement( EModelElement element) {
    return ModelElementHelper.resolveTargetElement( element);
  }
  
  public Set getMiddles( EModelElement row, EModelElement col) {
    return owner.getPaths( row, col);
  }
  
  /**
   * A distance above 1 drops to 1 when both ends resolve to the same element, e.g. 3 becomes 1; 0
   * and 1 are kept.
   */
  public int getWeight( EModelElement row, EModelElement col) {
    int result = owner.getDistance( row, col);
    if ( result > 1 && mapElement( row).equals( mapElement( col)))
      result = 1;
    return result;
  }

  /**
   * True as soon as any row, or failing that any column, unwraps to an element of a special node
   * kind.
   */
  static boolean hasClassifierEnds( MatrixModel model) {
    if ( hasMatchingElement( model.getRows()) ||
         hasMatchingElement( model.getColumns()))
      return true;
    else return false;
  }

  private static boolean hasMatchingElement( Collection elements) {
    for( Iterator i = elements.iterator(); i.hasNext();) {
      EModelElement element = (EModelElement) i.next();
      element = ModelElementHelper.unwrapElement( element);
      if ( ModelElementHelper.isSpecialNodeKind( ModelElementAccess.getItemKind( element)))
        return true;
    }
    return false;
  }
  
}
