/*
 * Toolbar toggle that flips the view's link-to-selection flag and keeps the checked state of the
 * view's link action in step with it.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.jface.action.Action;

final class LinkToSelectionAction extends Action {

  final PropertyTableView view;

  public LinkToSelectionAction( final PropertyTableView view) {
    super( "Link");
    this.view = view;
    setImageDescriptor( ImageRegistry.getDefault().linkImage.getImageDescriptor());
    setToolTipText( "Link to selection"); //$NON-NLS-1$
    setEnabled( true);
  }

  @Override
  public void run() {
    view.linkEnabled = !view.linkEnabled;
    // The checked state is set from the flag rather than toggled, so it matches the flag after
    // each run.
    view.linkAction.setChecked( view.linkEnabled);
  }

}
