/*
 * Orders property definitions by mark kind alone, through MarkKind.order, so definitions of the
 * same kind compare equal. Arguments of any other type throw ClassCastException.
 */
package com.jalroria.mma.describe;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.PropertyDefinition;

import java.util.Comparator;

class MarkOrderComparator implements Comparator {
  final KindSection owner;

  MarkOrderComparator(KindSection owner) {
    this.owner = owner;
  }

  public int compareOrder(PropertyDefinition a, PropertyDefinition b) {
    return MarkKind.order(a.getMarkKind(), b.getMarkKind());
  }

  public int compare(Object o1, Object o2) {
    return compareOrder((PropertyDefinition) o1, (PropertyDefinition) o2);
  }
}
