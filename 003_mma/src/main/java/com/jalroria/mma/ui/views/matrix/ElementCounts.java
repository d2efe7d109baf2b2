/*
 * Holds the outgoing and incoming relation totals for one element; both start at zero.
 */
package com.jalroria.mma.ui.views.matrix;

class ElementCounts {
  int outgoingCount = 0;
  int incomingCount = 0;
}
