/*
 * Orders category names so that "UML standard" in any case comes first, the empty category comes
 * last, and all others follow in case-sensitive String order.
 */
package com.jalroria.mma.ui.attr;

import java.util.Comparator;

class CategoryComparator implements Comparator
{
   public int compareCategories(String category1, String category2)
   {
      if (("UML standard".equalsIgnoreCase(category1) && "UML standard".equalsIgnoreCase(category2))
            || ("".equals(category1) && "".equals(category2)))
      {
         // Two spellings of the standard category still get a fixed order, e.g. "UML standard"
         // before "uml standard" because 'U' sorts before 'u'.
         return category1.compareTo(category2);
      }
      if ("UML standard".equalsIgnoreCase(category1) || "".equals(category2))
      {
         return -1;
      }
      if ("UML standard".equalsIgnoreCase(category2) || "".equals(category1))
      {
         return 1;
      }
      return category1.compareTo(category2);
   }

   public int compare(Object category1, Object category2)
   {
      return compareCategories((String) category1, (String) category2);
   }
}
