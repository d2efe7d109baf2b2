/*
 * Holds the fixed list of element filters, built once when the class loads; the list keeps the
 * order of the additions below.
 */
package com.jalroria.mma.ui.views.context;

import java.util.ArrayList;
import java.util.List;

public class ViewFilters
{
   public static final List FILTERS = new ArrayList();
   
   static
   {
      FILTERS.add( new AllRelationshipsFilter());
      FILTERS.add( new AllNavigableAssociationsFilter());
      FILTERS.add( new AllCompositionPropertiesFilter());
      FILTERS.add( new AllPropertiesFilter());
      FILTERS.add( new AllReferencesFilter());
   }
}
