/*
 * Reference view content that sets only its key and icon; all traversal is inherited.
 */
package com.jalroria.mma.ui.views.context;

import com.jalroria.mma.ui.common.Icons;

public class ReferencesViewContent
   extends FilteredViewContent
{
   public ReferencesViewContent()
   {
      super( "All References", Icons.REFERENCES.getImageDescriptor());
   }
}
