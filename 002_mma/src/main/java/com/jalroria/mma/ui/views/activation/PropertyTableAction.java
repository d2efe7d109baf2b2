/*
 * Action tied to an activation table view. updateEnablement keeps it enabled only while the table
 * has rows, and run gathers the model elements of the activations in loaded domains and hands them
 * to the property table view.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/**
 * An action that shows all current activations in the property table view.
 */
class PropertyTableAction extends Action {

  final ActivationTableView activationView;

  PropertyTableAction(ActivationTableView activationView) {
    super("Show in Property Table View", Icons.propertyTableViewIcon.getImageDescriptor());
    this.activationView = activationView;
    setId("com.jalroria.mma.activation.activate.propertytableview");
    setToolTipText("Show all current activations in the Property Table View");
  }

  /**
   * Does nothing once the table widget is disposed, so it can still be called while the view is
   * closing.
   */
  public void updateEnablement() {
    if(!activationView.tableViewer.getTable().isDisposed()) {
      activationView.tableViewer.getTable().getItemCount();
      setEnabled(activationView.tableViewer.getTable().getItemCount() != 0);
    }
  }

  @Override
  public void run() {
    // A set, so several activations on one element show that element once.
    final Set elementSet = new HashSet();
    for (ActivationTracker activation : (Set<ActivationTracker>) activationView.getActivationsInLoadedDomains()) {
      EModelElement element = activation.getElement();
      elementSet.add(element);
    }
    // open() is called before the static instance is used; the other two showItems arguments are
    // passed as null.
    PropertyTableView.open();
    PropertyTableView.instance.showItems(null, elementSet, null);
  }
}
