/*
 * Narrows a matrix model to those RelationSet rows and columns that the exclusion does not reject,
 * sorted by name. Each list is computed on first request and cached in the inherited field, so the
 * exclusion is consulted only once per list.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.readonly.RelationSet;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;

class FilteredElementView extends MatrixRelations {
  private final ElementExclusion exclusion;

  FilteredElementView( MatrixModel model, ElementExclusion exclusion, IProgressMonitor monitor) {
    super( model, monitor);
    this.exclusion = exclusion;
  }

  /**
   * Any included RelationSet is reported unreachable; excluded sets and all other elements defer
   * to the inherited check.
   */
  protected boolean isUnreachable( EModelElement element) {
    if ( !(element instanceof RelationSet) || exclusion.isExcluded( element)) 
      return super.isUnreachable( element);
    else return true;
  }

  /**
   * Duplicates from the provider collapse in the set before sorting, and the cached result is
   * unmodifiable.
   */
  public List getRows() {
    if ( rows == null) {
      final Set allRows = new HashSet();
      for( Iterator i = provider.getRows().iterator(); i.hasNext();) {
        EModelElement element = (EModelElement) i.next();
        if ( !(element instanceof RelationSet) || exclusion.isExcluded( element))
          continue;
        allRows.add( element);
      }
      rows = Collections.unmodifiableList( ModelElementHelper.sortedByName( allRows));
    }
    return rows;
  }
  
  public List getColumns() {
    if ( columns == null) {
      final Set allColumns = new HashSet();
      for( Iterator i = provider.getColumns().iterator(); i.hasNext();) {
        EModelElement element = (EModelElement) i.next();
        if ( !(element instanceof RelationSet) || exclusion.isExcluded( element))
          continue;
        allColumns.add( element);
      }
      columns = Collections.unmodifiableList( ModelElementHelper.sortedByName( allColumns));
    }
    return columns;
  }
  
  /**
   * Requires the provider to be a Traversal; otherwise the cast throws ClassCastException.
   */
  public Traversal getModelAccess() {
    return (Traversal)provider;
  }
  
}
