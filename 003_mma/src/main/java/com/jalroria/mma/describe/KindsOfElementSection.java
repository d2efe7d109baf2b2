/*
 * Lists the non-interface leaf metaclasses reached from the given kinds. One leaf is written
 * inline, with its documentation appended when elements is true. Several leaves become a list
 * whose documentation flag is elements. When no leaf remains, the section is closed instead.
 */
package com.jalroria.mma.describe;

import com.jalroria.mma.data.definition.Metaclass;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

class KindsOfElementSection extends Section {

  KindsOfElementSection(GuidelineLinkRenderer linkRenderer, Metaclass metaclass, String caption, Set kinds, boolean elements) {
    super(linkRenderer, metaclass, caption);

    // The TreeSet keeps a leaf shared by several kinds only once.
    Set leaves = new TreeSet();
    for (Iterator iterator = kinds.iterator(); iterator.hasNext(); ) {
      Metaclass kind = (Metaclass) iterator.next();
      List subKinds = kind.getLeafMetaclasses();
      for (Iterator iterator2 = subKinds.iterator(); iterator2.hasNext(); ) {
        Metaclass subKind = (Metaclass) iterator2.next();
        if (!subKind.isInterfaceFlag()) {
          leaves.add(subKind);
        }
      }
    }
    SortedSet sorted = GuidelineUtils.toSortedNames(leaves);
    if (sorted.size() == 1) {
      Metaclass kind = (Metaclass) sorted.iterator().next();
      body.appendStringLine(linkRenderer.plainItem(linkRenderer.elementWithMetaClass(kind)));
      body.appendStringLine(elements ? linkRenderer.documentationOf(kind) : "");
    } else if (sorted.size() > 1) {
      body.appendStringLine(linkRenderer.plainItem("An element of one of the following kinds:"));
      body.appendStringLine(linkRenderer.elementList(sorted, elements));
    } else {
      close();
    }
  }
}
