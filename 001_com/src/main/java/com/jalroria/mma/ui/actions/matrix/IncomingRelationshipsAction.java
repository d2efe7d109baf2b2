/*
 * Menu entry labelled "All Incoming Relationships". When run, it opens the matrix directly on a
 * new IncomingRelationshipsQuery for its element with a fresh RelationFilter, with no populator
 * job.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.detail.RelationFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class IncomingRelationshipsAction extends MatrixViewAction {
  public IncomingRelationshipsAction(EModelElement targetItem, Shell parentShell) {
    super(targetItem, parentShell, "All Incoming Relationships", ImageRegistry.instance().incomingIcon.getImageDescriptor());
  }

  public void run() {
    super.openInMatrix(new IncomingRelationshipsQuery(this, element, new RelationFilter()));
  }

}
