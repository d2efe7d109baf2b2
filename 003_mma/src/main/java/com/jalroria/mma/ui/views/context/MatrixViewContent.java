/*
 * View content backed by a direct relation matrix built from a set of metatypes. Outgoing and
 * incoming entries are the paths stored in the matrix cells of an element's row or column.
 * getSource and getTarget find which cell holds a given path by scanning rows, then columns, and
 * getSource remembers its hits.
 */
package com.jalroria.mma.ui.views.context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

import com.jalroria.mma.data.modelaccess.readonly.RelationBase;
import com.jalroria.mma.ui.views.matrix.DirectRelationMatrix;
import com.jalroria.mma.ui.views.matrix.RelationMatrix;

public class MatrixViewContent
   extends FilteredViewContent
{
   private final RelationMatrix matrix;
   /**
    * Maps a path element to the column element that getSource found for it. Only hits are stored,
    * so elements that were not found are searched again on each call.
    */
   private final Map parentCache;
   
   public MatrixViewContent( Object id, ImageDescriptor image, Set metaTypes)
   {
      super( id, image);
      this.parentCache = new HashMap();
      this.matrix = new DirectRelationMatrix( metaTypes, null);
   }

   public RelationMatrix getMatrix()
   {
      return this.matrix;
   }

   @Override
   public Set getOutgoing( EModelElement element)
   {
      // Treats the element as a row and unions its cells across every column, skipping cells that
      // have no paths.
      List targets = this.matrix.getColumns();
      Set pathColumn = new HashSet();
      for (Iterator iter = targets.iterator(); iter.hasNext();)
      {
         EModelElement to = (EModelElement) iter.next();
         Set paths = this.matrix.getPaths( element, to);
         if (paths != null)
         pathColumn.addAll( paths);
      }
      return pathColumn;
   }

   @Override
   public Set getIncoming( EModelElement element)
   {
      // Mirror of getOutgoing: the element is taken as a column, and the cell from every row into
      // it is collected.
      List targets = this.matrix.getRows();
      Set pathColumn = new HashSet();
      for (Iterator iter = targets.iterator(); iter.hasNext();)
      {
         EModelElement from = (EModelElement) iter.next();
         Set paths = this.matrix.getPaths( from, element);
         if (paths != null)
         pathColumn.addAll( paths);
      }
      return pathColumn;
   }

   @Override
   public EModelElement getSource( EModelElement element)
   {
      if (element instanceof RelationBase)
         return ((RelationBase) element).getTarget();
         
      EModelElement parent = (EModelElement) parentCache.get( element);
      if (parent == null)
      {
         // The scan is row-major and stops at the first cell containing the element. Example: with
         // rows A, B and columns X, Y, and the element only in cell (B, X), the result is X, which
         // is then cached.
         outer:
            for (Iterator iter = matrix.getRows().iterator(); iter.hasNext();)
         {
            EModelElement from = (EModelElement) iter.next();
            for (Iterator iter2 = matrix.getColumns().iterator(); iter2.hasNext();)
            {
               EModelElement to = (EModelElement) iter2.next();
               if (matrix.getPaths( from, to).contains( element))
               {
                  parent = to;
                  parentCache.put( element, parent);
                  break outer;
               }
            }
         }
      }
      
      return parent;
   }
   
   @Override
   public EModelElement getTarget( EModelElement element)
   {
      if (element instanceof RelationBase)
         return ((RelationBase) element).getSource();

      // Same scan as getSource, but this returns the row of the first containing cell, e.g. B for
      // cell (B, X), and caches nothing.
      outer:
         for (Iterator iter = matrix.getRows().iterator(); iter.hasNext();)
      {
         EModelElement from = (EModelElement) iter.next();
         for (Iterator iter2 = matrix.getColumns().iterator(); iter2.hasNext();)
         {
            EModelElement to = (EModelElement) iter2.next();
            if (matrix.getPaths( from, to).contains( element))
            {
               return from;
            }
         }
      }
      
      return null;
   }
}
