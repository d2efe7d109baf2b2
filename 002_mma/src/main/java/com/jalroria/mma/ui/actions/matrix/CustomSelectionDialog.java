/*
 * Wizard dialog that hosts a CustomSelectionFilter and keeps the ShowInTreeAction that opened it.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.wizards.GuidedWizardDialog;

import org.eclipse.swt.widgets.Shell;

class CustomSelectionDialog extends GuidedWizardDialog {
  final ShowInTreeAction owner;

  public CustomSelectionDialog(ShowInTreeAction action, Shell shell, CustomSelectionFilter filter) {
    super(shell, filter);
    this.owner = action;
  }
}
