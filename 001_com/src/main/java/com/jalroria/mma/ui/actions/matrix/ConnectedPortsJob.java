/*
 * Populator for ConnectedPortsAction. It prepares the action's query table with the action's
 * content provider and returns the query itself as the matrix content.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.MatrixPopulator;
import com.jalroria.mma.ui.views.matrix.content.MatrixContent;

import org.eclipse.core.runtime.IProgressMonitor;

class ConnectedPortsJob extends MatrixPopulator {

  final ConnectedPortsAction owner;

  ConnectedPortsJob(ConnectedPortsAction action) {
    this.owner= action;
  }

  @Override
  protected MatrixContent buildMatrix(IProgressMonitor monitor) {
    // Must run before the query is returned, because its getTable stays null until then.
    owner.query.prepareMatrix(monitor, owner.contentProvider);
    return owner.query;
  }
}
