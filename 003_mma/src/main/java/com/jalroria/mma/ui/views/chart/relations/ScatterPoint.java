/*
 * One plotted position with the set of elements that share it; the constructor seeds the set with
 * the first element, and ScatterData adds later ones.
 */
package com.jalroria.mma.ui.views.chart.relations;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.graphics.Color;

public class ScatterPoint {
   final int x;
   final int y;
   final Set elements;
   final ScatterData owner;
   Color color;

   ScatterPoint(ScatterData owner, int x, int y, Object element) {
      this.owner = owner;
      this.x = x;
      this.y = y;
      this.elements = new HashSet();
      this.elements.add(element);
   }
}
