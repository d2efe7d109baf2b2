package com.jalroria.mma.ui.attribute;

import java.util.Comparator;

/** Compares strings in their natural order. */
class KindNameComparator implements Comparator {
   
   final ChoiceEditor owner;

   KindNameComparator(ChoiceEditor choiceEditor) {
      owner = choiceEditor;
   }

   /** Uses the natural string order. */
   public int compare(String first, String second) {
      // Case-sensitive comparison of UTF-16 values, so uppercase letters sort before lowercase.
      return first.compareTo(second);
   }

   @Override
   public int compare(Object first, Object second) {
      // Both arguments must be strings; anything else throws ClassCastException.
      return compare((String)first, (String)second);
   }
}
