/*
 * Menu action that opens the matrix for one ConnectedPortsItem query. It builds a
 * CollaborationFilter on the query's protocol, and ConnectedPortsJob reads both fields when run()
 * populates the view.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.ElementFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class ConnectedPortsAction extends MatrixViewAction {

  final ConnectedPortsItem query;
  ElementFilter contentProvider;

  public ConnectedPortsAction(Shell parentShell, EModelElement targetItem, ConnectedPortsItem query) {
    super(targetItem, parentShell, query.getLabel(), null);
    this.query= query;
    contentProvider= new CollaborationFilter(this, query.getProtocol());
  }

  public void run() {
    super.openInMatrix(new ConnectedPortsJob(this).populate());
  }
}
