/*
 * Menu-item listener that passes a ConnectionSetProvider, built from a cell's MultiRelation
 * contents, to MatrixView.instance.setMatrix when selected.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TraceMatrixSelectListener extends SelectionAdapter {

  TraceMatrixSelectListener(final MatrixContextMenu owner, final ConnectionSetProvider connections) {
    this.owner = owner;
    this.connections = connections;
  }

  @Override
  public void widgetSelected(final SelectionEvent event) {
    MatrixView.instance.setMatrix(connections);
  }

  final MatrixContextMenu owner;
  private final ConnectionSetProvider connections;
}
