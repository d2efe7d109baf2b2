package com.jalroria.mma.ui.views.matrix;

import org.eclipse.emf.ecore.EModelElement;

/**
 * The target is null exactly for row header cells, and singleEnded mirrors that.
 */
class MatrixCell {

  // cell where a row and a column cross
  MatrixCell(final EModelElement source, final EModelElement target) {
    this.source = source;
    this.target = target;
    this.singleEnded = false;
  }

  // row header cell
  MatrixCell(final EModelElement source) {
    this.source = source;
    this.target = null;
    this.singleEnded = true;
  }

  boolean isSingleEnded() {
    return singleEnded;
  }

  final EModelElement source;
  final EModelElement target;
  private final boolean singleEnded;
}
