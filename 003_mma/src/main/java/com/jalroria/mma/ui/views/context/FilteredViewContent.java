/*
 * Adds an image descriptor to a ModelReferenceFilter, so each view content carries the icon shown
 * with it; the key goes to the superclass.
 */
package com.jalroria.mma.ui.views.context;

import org.eclipse.jface.resource.ImageDescriptor;

import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;

public class FilteredViewContent
   extends ModelReferenceFilter
{
   private final ImageDescriptor descriptor;

   public FilteredViewContent( Object key, ImageDescriptor descriptor)
   {
      super( key);
      this.descriptor = descriptor;
   }
   
   public ImageDescriptor getDescriptor()
   {
      return this.descriptor;
   }
}
